/*
 * Chooser view that adds Drive state, read from the mappings, to the local mirror. For .ice files
 * it picks a locked, not-editable or unlocked icon, and adds the lock holder, lock time and a
 * read-only note to the displayed name. Folders named exactly after the three special folders get
 * their own icons; every other file gets the system icon.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import com.dalmedex.icecloud.filesystems.CloudFileSystemConstants;
import com.ixtazo.LockEntry;

import java.io.File;
import java.text.DateFormat;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

public class GoogleDriveFileView extends FileView {
	
	/**
	 * Short date and time in the default locale, used for lock creation times.
	 */
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	
	
	@Override
	public Icon getIcon (File f) {
		if (f.getName().endsWith(".ice")) {
			Icon icon = CloudFileSystemConstants.FILECHOOSER_ICON_FILE_UNLOCKED_16X16;
			
			LockEntry lockEntry = GoogleDriveFileSystemMappings.getInstance().getFileLocksByPath().get(f.getAbsolutePath());
			
			com.google.api.services.drive.model.File gFile = GoogleDriveFileSystemMappings.getInstance().getFilesByPath().get(f.getAbsolutePath());
			
			// A lock takes precedence over read-only: a locked, non-editable file shows the locked
			// icon.
			if (lockEntry != null) {
				icon = CloudFileSystemConstants.FILECHOOSER_ICON_FILE_LOCKED_16X16;
			}
			else if (gFile != null && !gFile.getEditable()) {
				icon = CloudFileSystemConstants.FILECHOOSER_ICON_FILE_INACCESSIBLE_16X16;
			}
			
			return icon;
		}
		
		// isSpecialFolder matches by substring, but only exact names get a special icon; a folder
		// such as "My Starred" falls through to the system icon.
		if (GoogleDriveFileSystemUtilities.isSpecialFolder(f)) {
			if (f.getName().equals(GoogleDriveConstants.SPECIAL_FOLDER_SHARED)) {
				return GoogleDriveConstants.SPECIAL_FOLDER_SHARED_ICON;
			}
			else if (f.getName().equals(GoogleDriveConstants.SPECIAL_FOLDER_TRASHED)) {
				return GoogleDriveConstants.SPECIAL_FOLDER_TRASHED_ICON;
			}
			else if (f.getName().equals(GoogleDriveConstants.SPECIAL_FOLDER_STARRED)) {
				return GoogleDriveConstants.SPECIAL_FOLDER_STARRED_ICON;
			}
		}
		
		return FileSystemView.getFileSystemView().getSystemIcon(f);
	}
	
	@Override
	public String getTypeDescription (File f) {
		return super.getTypeDescription(f);
	}
	
	@Override
	public String getName (File f) {
		String filename = f.getName();
		
		if (f.getName().endsWith(".ice")) {
			LockEntry lockEntry = GoogleDriveFileSystemMappings.getInstance().getFileLocksByPath().get(f.getAbsolutePath());
			if (lockEntry != null) {
				// Example: a locked, non-editable plan.ice shows as "plan.ice (locked by <user> on
				// <short date time>) (read-only)".
				filename += " (locked by " + lockEntry.getUserName() + " on " + dateFormat.format(lockEntry.getDateCreated().toGregorianCalendar().getTime()) + ")";
			}
			
			com.google.api.services.drive.model.File gFile = GoogleDriveFileSystemMappings.getInstance().getFilesByPath().get(f.getAbsolutePath());
			if (gFile != null && !gFile.getEditable()) {
				filename += " (read-only)";
			}
		}
		
		return filename;
	}
}
