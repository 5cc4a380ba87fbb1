/*
 * Uploads a local file to Drive as a queued job task. It creates a new Drive file when the
 * metadata has no id yet and updates the existing one otherwise. upload streams the temp copy
 * through the shared Drive client with a guessed content type and its exact length. It then takes
 * or refreshes the lock on the result and records the returned Drive file in the shared id and
 * path maps. The temp file holds the bytes sent, and the saved location is the key used in those
 * maps. persistFields and loadFields keep the three fields in the task's XML, so a reloaded task
 * can run the upload again.
 */
package com.dalmedex.icecloud.filesystems.gdrive.tasks;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.dalmedex.icecloud.filesystems.beans.CloudUser;
import com.dalmedex.icecloud.filesystems.gdrive.GoogleDriveConstants;
import com.dalmedex.icecloud.filesystems.gdrive.GoogleDriveFileSystemMappings;
import com.dalmedex.icecloud.filesystems.gdrive.GoogleDriveFileSystemUtilities;
import com.dalmedex.icecloud.filesystems.gdrive.GoogleDriveService;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingService;
import com.dalmedex.icecloud.filesystems.tasks.impl.AbstractCloudFileSystemUploadTask;
import com.dalmedex.icecloud.filesystems.util.CloudFileSystemUtilities;
import com.ixtazo.LockEntry;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.activation.MimetypesFileTypeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GoogleDriveFileSystemUploadTask extends AbstractCloudFileSystemUploadTask {

	private File driveFile;
	/**
	 * Local copy whose bytes are sent; its length sizes the request and the upload percentage.
	 */
	private java.io.File tempFileLocation;
	/**
	 * The path the user saved to; it keys the lock and file mappings, and it is the task id for a
	 * file not yet on Drive.
	 */
	private java.io.File savedFileLocation;
	
	/**
	 * Used when rebuilding a task from its saved form; loadFields then fills in the three fields.
	 */
	public GoogleDriveFileSystemUploadTask(String id, String name) {
		super(id, name);
	}
		
	public GoogleDriveFileSystemUploadTask(java.io.File savedFileLocation, File driveFile, java.io.File tempFileLocation) {
		// A new file has no Drive id yet, so its saved absolute path serves as the task id.
		super((driveFile.getId() != null) ? driveFile.getId() : savedFileLocation.getAbsolutePath(), "Uploading: " + driveFile.getTitle());
		this.savedFileLocation = savedFileLocation;
		this.driveFile = driveFile;
		this.tempFileLocation = tempFileLocation;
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
		return tempFileLocation;
	}

	@Override
	public String getServiceName() {
		return GoogleDriveConstants.SERVICE_NAME;
	}

	@Override
	protected void upload() throws IOException {
		Drive driveService = GoogleDriveService.getInstance().getDriveService();
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(tempFileLocation));
		// The content type is guessed from the temp file's name by the default MIME map, and the
		// stream is closed in the finally block below.
		InputStreamContent mediaContent = new InputStreamContent(MimetypesFileTypeMap.getDefaultFileTypeMap().getContentType(tempFileLocation), in);
        // With the length known, the uploader can report progress against the full size.
        mediaContent.setLength(tempFileLocation.length());
        
        File file;
        
        try
        {
	        // No id means the file has never been uploaded, so it is inserted, and the returned
	        // metadata carries the new id used below.
	        if (driveFile.getId() == null)
	        {
	        	Drive.Files.Insert insertRequest = driveService.files().insert(driveFile, mediaContent);
	        	insertRequest.getMediaHttpUploader().setProgressListener(new GoogleDriveUploadProgressListener());
	        	// The smallest chunk allowed, 256 KiB. Chunked uploads need chunk sizes that are
	        	// multiples of it.
	        	insertRequest.getMediaHttpUploader().setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);
	        	file = insertRequest.execute();
	        }
	        else
	        {
	        	Drive.Files.Update updateRequest = driveService.files().update(driveFile.getId(), driveFile, mediaContent);
	        	updateRequest.getMediaHttpUploader().setProgressListener(new GoogleDriveUploadProgressListener());
	        	// Same listener and minimum chunk size as in the insert branch.
	        	updateRequest.getMediaHttpUploader().setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);
	        	file = updateRequest.execute();
	        }
        }
        finally
        {
        	in.close();
        }
        
        
        // Uses the id Drive returned, which an insert supplies even though the metadata passed in
        // had none.
        Map<String, LockEntry> lockEntryMap = CloudFileLockingService.getInstance().getFileLockInfo(Arrays.asList(new String[]{file.getId()}));
        
        if (!lockEntryMap.containsKey(file.getId()))
        {
	        CloudUser currentUser = CloudFileSystemUtilities.getCurrentUser();
	        CloudFileLockingService.getInstance().lockFile(file.getId(), file.getTitle(), currentUser.getName(), currentUser.getEmail(), currentUser.getCompany(), currentUser.getComputerName(), GoogleDriveConstants.SERVICE_NAME);
			
	        // re-read the lock info so the stored entry is current
	        lockEntryMap = CloudFileLockingService.getInstance().getFileLockInfo(Arrays.asList(new String[]{file.getId()}));
			
			// Recorded under the saved path, not the temp path, so later lookups by the user's
			// file find the lock.
			GoogleDriveFileSystemMappings.getInstance().getFileLocksByPath().put(savedFileLocation.getAbsolutePath(), lockEntryMap.get(file.getId()));
        }
        else
        {
	        // A lock already exists; touch the record.
	        CloudFileLockingService.getInstance().touch(file.getId());        
        }
        
        // All three maps get the metadata Drive returned, so later lookups by id or by saved path
        // see the uploaded state.
        GoogleDriveFileSystemMappings.getInstance().getAllEntriesById().put(file.getId(), file);
        GoogleDriveFileSystemMappings.getInstance().getFilesById().put(file.getId(), file);
        GoogleDriveFileSystemMappings.getInstance().getFilesByPath().put(savedFileLocation.getAbsolutePath(), file);
	}

	@Override
	protected void loadFields(Document doc, Element taskElement) {
		// Element names must match those written by persistFields, and the Drive metadata
		// round-trips as JSON.
		tempFileLocation = new java.io.File(loadTextElement(taskElement, "TempFile"));
		savedFileLocation = new java.io.File(loadTextElement(taskElement, "SavedFile"));
		driveFile = GoogleDriveFileSystemUtilities.readFromJson(loadTextElement(taskElement, "Data"));
	}

	@Override
	protected void persistFields(Document doc, Element taskElement) {
		taskElement.appendChild(createTextElement(doc, "TempFile", tempFileLocation.getAbsolutePath()));
		taskElement.appendChild(createTextElement(doc, "SavedFile", savedFileLocation.getAbsolutePath()));
		taskElement.appendChild(createTextElement(doc, "Data", GoogleDriveFileSystemUtilities.writeToJson(driveFile)));
	}
	
	private class GoogleDriveUploadProgressListener implements MediaHttpUploaderProgressListener
	{
        public void progressChanged(MediaHttpUploader uploader) 
        {
          switch (uploader.getUploadState()) {
          case MEDIA_IN_PROGRESS:
        	  // Bytes sent over the temp file length: 262144 of 1048576 bytes gives 0.25, so 25
        	  // percent. An empty file gives 0/0.0, which is NaN and casts to 0.
        	  setProgressPercent((int)((uploader.getNumBytesUploaded()/(double)tempFileLocation.length()) * 100));
        	  System.out.println("uploading: " + getProgressPercent());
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
