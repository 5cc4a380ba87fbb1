package com.dalmedex.icecloud.filesystems.tasks.impl;

import com.dalmedex.icecloud.filesystems.CloudFileSystemException;
import com.dalmedex.icecloud.filesystems.tasks.CloudFileSystemUploadTask;
import com.dalmedex.jobqueue.base.Task;

import java.io.IOException;

/**
 * Subclasses implement only upload(); executeTask is final so the IOException wrapping applies to
 * every upload.
 */
public abstract class AbstractCloudFileSystemUploadTask extends Task implements CloudFileSystemUploadTask
{

	public AbstractCloudFileSystemUploadTask(String id, String name)
	{
		super(id, name);
	}

	@Override
	public final void executeTask()
	{
		/**
		 * If the upload completes successfully, this method returns normally.
		 * If the upload throws an IOException this method will throw an unchecked CloudFileSystemException (which is a RuntimeException).
		 */
		try
		{
			upload();
		}
		catch (IOException e)
		{
			throw new CloudFileSystemException(e);
		}
	}

	protected abstract void upload() throws IOException;

}
