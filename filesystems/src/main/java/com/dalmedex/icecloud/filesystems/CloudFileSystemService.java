/*
 * Minimal cloud service contract: query the login state and log out.
 */
package com.dalmedex.icecloud.filesystems;

public interface CloudFileSystemService {

    boolean isLoggedIn();

    void logout() throws CloudFileSystemException;

}
