/*
 * Marks a file I/O task that downloads; adds no members.
 */
package com.dalmedex.icecloud.filesystems.tasks;

public  interface CloudFileSystemDownloadTask extends CloudFileSystemFileIOTask
{

}
