package com.dalmedex.icecloud.filesystems.tasks.impl;

import com.dalmedex.icecloud.filesystems.CloudFileSystemException;
import com.dalmedex.icecloud.filesystems.tasks.CloudFileSystemDownloadTask;
import com.dalmedex.jobqueue.base.Task;

import java.io.IOException;

/**
 * Subclasses implement only download(); executeTask is final so the IOException wrapping applies
 * to every download.
 */
public abstract class AbstractCloudFileSystemDownloadTask extends Task implements CloudFileSystemDownloadTask
{

	public AbstractCloudFileSystemDownloadTask(String id, String name)
	{
		super(id, name);
	}

	@Override
	public final void executeTask()
	{
		/**
		 * If the download completes successfully, this method returns normally.
		 * If the download throws an IOException this method will throw an unchecked CloudFileSystemException (which is a RuntimeException).
		 */
		try
		{
			download();
		}
		catch (IOException e)
		{
			throw new CloudFileSystemException(e);
		}
	}

	protected abstract void download()  throws IOException;
}
