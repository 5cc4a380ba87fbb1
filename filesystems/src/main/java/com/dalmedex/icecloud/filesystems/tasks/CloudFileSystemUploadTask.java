/*
 * Marks a file I/O task that uploads; adds no members.
 */
package com.dalmedex.icecloud.filesystems.tasks;

public interface CloudFileSystemUploadTask extends CloudFileSystemFileIOTask
{
}
