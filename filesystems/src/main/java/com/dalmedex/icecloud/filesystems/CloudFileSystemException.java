/*
 * Unchecked cloud failure; `initialize` rewraps it as `FileSystemInitializationException`.
 */
package com.dalmedex.icecloud.filesystems;

public class CloudFileSystemException extends RuntimeException {

    public CloudFileSystemException() {
        super();
    }

    public CloudFileSystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public CloudFileSystemException(String message) {
        super(message);
    }

    public CloudFileSystemException(Throwable cause) {
        super(cause);
    }

}
