/*
 * Root contract: a task runs through one executeTask call that returns nothing.
 */
package com.dalmedex.icecloud.filesystems.tasks;

public interface CloudFileSystemTask
{
	public void executeTask();
}
