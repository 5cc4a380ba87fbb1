/*
 * Builds the upload task for a file saved into the local Google Drive sync tree. createUploadTask
 * reuses the Drive metadata cached for that absolute path. For a path that was never synced, it
 * builds new metadata from the saved name, the temp file's size and a parent id, then wraps it in
 * a GoogleDriveFileSystemUploadTask.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import com.google.api.services.drive.model.ParentReference;
import com.dalmedex.icecloud.filesystems.CloudFileSystemConstants;
import com.dalmedex.icecloud.filesystems.CloudFileSystemContext;
import com.dalmedex.icecloud.filesystems.gdrive.tasks.GoogleDriveFileSystemUploadTask;
import com.dalmedex.icecloud.filesystems.tasks.CloudFileSystemUploadTask;

import java.io.File;
import java.util.Arrays;

public class GoogleDriveFileSystemContext implements CloudFileSystemContext {

	@Override
	public String getServiceName () {
		return GoogleDriveConstants.SERVICE_NAME;
	}
	
	@Override
	public CloudFileSystemUploadTask createUploadTask (File savedFileLocation, File tempFileDataLocation) {
		// The path maps are filled only by synchronize, so a file created locally after the last
		// sync takes the new-metadata branch.
		com.google.api.services.drive.model.File gFile = GoogleDriveFileSystemMappings.getInstance().getFilesByPath().get(savedFileLocation.getAbsolutePath());
		if (gFile == null) {
			String parentFolderId = null;
			
			File folder = savedFileLocation.getParentFile();
			// Only the sync root itself, under the shared sync directory, maps to the Drive alias
			// "root"; a Drive folder of the same name is looked up like any other.
			if (folder.getAbsoluteFile().equals(new File(CloudFileSystemConstants.CLOUD_FILESYSTEM_SYNC_DIRECTORY, GoogleDriveConstants.GOOGLE_DRIVE_SYNC_DIRECTORY.getName()).getAbsoluteFile())) {
				parentFolderId = "root";
			}
			else {
				// The parent id comes from the folder-path map; if the parent folder was never
				// mapped, gFile stays null here and parentFolderId stays null.
				gFile = GoogleDriveFileSystemMappings.getInstance().getFoldersByPath().get(folder.getAbsolutePath());
				if (gFile != null) {
					parentFolderId = gFile.getId();
				}
			}
			
			// gFile is reused as the new metadata object, replacing any folder entry looked up
			// above.
			gFile = new com.google.api.services.drive.model.File();
			gFile.setTitle(savedFileLocation.getName());
			gFile.setFileSize(tempFileDataLocation.length());
			// With no parent id, the new metadata has no parents at all; the empty-string check
			// also drops a blank id.
			if (parentFolderId != null && parentFolderId.length() > 0) {
				gFile.setParents(Arrays.asList(new ParentReference().setId(parentFolderId)));
			}
		}
		
		return new GoogleDriveFileSystemUploadTask(savedFileLocation, gFile, tempFileDataLocation);
	}
}
