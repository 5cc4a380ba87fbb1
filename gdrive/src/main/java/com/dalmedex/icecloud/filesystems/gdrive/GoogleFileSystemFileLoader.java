/*
 * Turns a Drive file into a local file on demand. load wraps a download task in a job keyed by the
 * Drive file id, schedules it on the shared cloud queue and then blocks until the queue finishes.
 * The inner listener marks the download as done when the job completes, and load returns the local
 * file only if that happened.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import com.google.api.services.drive.model.File;
import com.dalmedex.icebox.icecore.ui.filechooser.loaders.FileLoader;
import com.dalmedex.icecloud.filesystems.gdrive.tasks.GoogleDriveFileSystemDownloadTask;
import com.dalmedex.icecloud.filesystems.queue.CloudFileSystemQueue;
import com.dalmedex.jobqueue.base.Job;
import com.dalmedex.jobqueue.listeners.JobEvent;
import com.dalmedex.jobqueue.listeners.JobExecutionListener;
import com.dalmedex.jobqueue.listeners.JobFailedEvent;

public class GoogleFileSystemFileLoader implements FileLoader {

	private File driveFile;
	private java.io.File file;
	/**
	 * Written from the queue's job callbacks and read by load after the wait returns.
	 */
	private boolean downloaded;
	
	public GoogleFileSystemFileLoader(File driveFile, java.io.File file)
	{
		this.driveFile = driveFile;
		this.file = file;
	}
	
	@Override
	public java.io.File load() {
		GoogleDriveFileSystemDownloadTask task = new GoogleDriveFileSystemDownloadTask(driveFile, file);
		
		// The job id is the Drive file id, while its display name uses the local file name.
		Job downloadJob = new Job(driveFile.getId(), "Download: " + file.getName());
		downloadJob.addTask(task);
		downloadJob.addJobExecutionListener(new DownloadJobListener());
		
		CloudFileSystemQueue.getInstance().schedule(downloadJob);
		
		// Blocks so callers get the file only after the queue has run. A job that failed or was
		// cancelled left no downloaded file, so the load fails instead.
		CloudFileSystemQueue.getInstance().waitForCompletion();
		
		if (!downloaded) {
			throw new GoogleDriveException("Failed to download " + driveFile.getTitle() + " from Google Drive");
		}
		return file;
	}
	
	private class DownloadJobListener implements JobExecutionListener
	{

		@Override
		public void onJobStarted(JobEvent event) {
			System.out.println("Started - " + event.getJob().getName());
			
		}

		@Override
		public void onJobCancelled(JobEvent event) {
			
		}

		@Override
		public void onJobCompleted(JobEvent event) {
			System.out.println("Complete - " + event.getJob().getName());
			downloaded = true;
		}

		@Override
		public void onJobFailed(JobFailedEvent event) {
			
		}
		
	}

}
