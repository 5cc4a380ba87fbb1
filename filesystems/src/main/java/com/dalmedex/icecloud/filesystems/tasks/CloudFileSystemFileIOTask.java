/*
 * Contract for tasks that move one file: its size, name, local data file and service name.
 */
package com.dalmedex.icecloud.filesystems.tasks;

import java.io.File;

public interface CloudFileSystemFileIOTask extends CloudFileSystemTask
{
	public long getFileSize();
	public String getFileName();
	public File getDataFile();
	public String getServiceName();
}
