/*
 * Downloads one Drive file into a local file as a queued job task, then settles how the file is
 * locked and whether it may be edited. download makes the target writable and releases any local
 * lock on it. It then streams the Drive content through the shared Drive client with a progress
 * listener. A file that has no lock yet and that the user may edit is locked for the current user,
 * and its entry is recorded under the local path. Otherwise a pending override choice is applied
 * and cleared. Files the user cannot edit end up read-only locally.
 */
package com.dalmedex.icecloud.filesystems.gdrive.tasks;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.dalmedex.icecloud.filesystems.beans.CloudUser;
import com.dalmedex.icecloud.filesystems.gdrive.GoogleDriveConstants;
import com.dalmedex.icecloud.filesystems.gdrive.GoogleDriveFileSystemMappings;
import com.dalmedex.icecloud.filesystems.gdrive.GoogleDriveService;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingService;
import com.dalmedex.icecloud.filesystems.tasks.impl.AbstractCloudFileSystemDownloadTask;
import com.dalmedex.icecloud.filesystems.util.CloudFileSystemUtilities;
import com.ixtazo.LockEntry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

import net.dirtt.utilities.IceFileLockManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GoogleDriveFileSystemDownloadTask extends AbstractCloudFileSystemDownloadTask {

	/**
	 * Drive metadata for the file: its id keys the request and the lock service, and its title
	 * names the task.
	 */
	private File driveFile;
	private java.io.File file;
	
	/**
	 * Passes only the id and name to the base class; the Drive file and target stay null, and
	 * loadFields here restores nothing.
	 */
	public GoogleDriveFileSystemDownloadTask(String id, String name) {
		super(id, name);
	}
	
	public GoogleDriveFileSystemDownloadTask(File driveFile, java.io.File file)
	{
		super(driveFile.getId(), "Downloading: " + driveFile.getTitle());
		this.driveFile = driveFile;
		this.file = file;
	}

	@Override
	public long getFileSize() {
		return driveFile.getFileSize();
	}

	@Override
	public String getFileName() {
		return driveFile.getTitle();
	}

	@Override
	public java.io.File getDataFile() {
		return file;
	}

	@Override
	public String getServiceName() {
		return GoogleDriveConstants.SERVICE_NAME;
	}

	@Override
	protected void download() throws IOException {
		
		
		// An earlier download may have left the file read-only, and the FileOutputStream below
		// needs to write it.
		if (!file.canWrite())
		{
			file.setWritable(true);
		}
		
		// A local lock would likewise block overwriting the file, so it is released first.
		if (IceFileLockManager.getInstance().isLocked(file))
		{
			IceFileLockManager.getInstance().unlock(file);
		}
		
		// Start time for the elapsed milliseconds printed at the end.
		long start = System.currentTimeMillis();
		
		OutputStream out = new FileOutputStream(file);
		try
		{
			Drive driveService = GoogleDriveService.getInstance().getDriveService();
			
			Drive.Files.Get request = driveService.files().get(driveFile.getId());
			request.getMediaHttpDownloader().setProgressListener(new GoogleDriveDownloadProgressListener());
			// The largest chunk allowed, 32 MiB per ranged request. The progress listener fires once
			// per chunk.
			request.getMediaHttpDownloader().setChunkSize(MediaHttpDownloader.MAXIMUM_CHUNK_SIZE);
			// Fetches the file's media in ranged requests and writes it into out, which the
			// finally block closes even on failure. An exception here skips all of the locking
			// below.
			request.executeMediaAndDownloadTo(out);
		}
		finally
		{
			out.close();
		}
		
		CloudUser currentUser = CloudFileSystemUtilities.getCurrentUser();
		
		// Looks up just this one id; the map holds an entry only if the file is already locked.
		Map<String, LockEntry> lockEntryMap = CloudFileLockingService.getInstance().getFileLockInfo(Arrays.asList(new String[]{driveFile.getId()}));
		
		if (!lockEntryMap.containsKey(driveFile.getId()) && driveFile.getEditable())
		{
			// The lock records the current user's name, email, company and computer name, and the
			// service name ties it to the Drive lock mapper.
			CloudFileLockingService.getInstance().lockFile(driveFile.getId(), driveFile.getTitle(), currentUser.getName(), currentUser.getEmail(), currentUser.getCompany(), currentUser.getComputerName(), GoogleDriveConstants.SERVICE_NAME);
			
			// re-read the lock info so the stored entry is current
			lockEntryMap = CloudFileLockingService.getInstance().getFileLockInfo(Arrays.asList(new String[]{driveFile.getId()}));
						
			// Keyed by local absolute path so the lock can be found from the downloaded file.
			GoogleDriveFileSystemMappings.getInstance().getFileLocksByPath().put(file.getAbsolutePath(), lockEntryMap.get(driveFile.getId()));
		}
		else
		{
			// Reached when the file is already locked or is not editable. Once an override
			// condition is acted on it is removed, so it applies to this download only.
			if (CloudFileLockingService.getInstance().getOverrideConditionForFile(driveFile.getId()) == CloudFileLockingService.OverrideCondition.OVERRIDE_AND_TAKE_OWNERSHIP)
			{
				// Take ownership
				CloudFileLockingService.getInstance().removeOverrideConditionForFile(driveFile.getId());
				CloudFileLockingService.getInstance().overrideLock(driveFile.getId(), currentUser.getName(), currentUser.getEmail(), currentUser.getCompany(), currentUser.getComputerName());
			}
			else if (CloudFileLockingService.getInstance().getOverrideConditionForFile(driveFile.getId()) == CloudFileLockingService.OverrideCondition.OVERRIDE_AND_OPEN_READ_ONLY)
			{
				// Set read only
				CloudFileLockingService.getInstance().removeOverrideConditionForFile(driveFile.getId());
				file.setReadOnly();
			}
		}
				
		// Runs on every path, so a non-editable file stays read-only even after taking ownership.
		if (!driveFile.getEditable())
		{
			file.setReadOnly();
		}
		
		System.out.println(System.currentTimeMillis() - start);
		
	}

	@Override
	protected void loadFields(Document doc, Element taskElement) {
		
	}

	@Override
	protected void persistFields(Document doc, Element taskElement) {
		
	}
	
	private class GoogleDriveDownloadProgressListener implements MediaHttpDownloaderProgressListener
	{
        public void progressChanged(MediaHttpDownloader downloader) 
        {
          switch (downloader.getDownloadState()) {
          case MEDIA_IN_PROGRESS:
        	  // getProgress is the fraction downloaded, so 0.375 gives 37.5, and the cast
        	  // truncates it to 37.
        	  setProgressPercent((int)(downloader.getProgress() * 100));
        	break;
          case MEDIA_COMPLETE:
        	  System.out.println("Media complete");
        	  setProgressPercent(100);
        	break;
          case NOT_STARTED:
        	  System.out.println("Not started");
        	  setProgressPercent(0);
        	break;
          default:
        	break;
          }
        }
        
	}

}
