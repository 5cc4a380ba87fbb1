/*
 * Shared constants for the Google Drive source: classpath icons for the special folders and the
 * dialog button, the service name and a local sync directory named after it, the Drive folder MIME
 * type, and the three special folder names that sync places starred, trashed and shared entries
 * under.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class GoogleDriveConstants {

	public static final Icon SPECIAL_FOLDER_SHARED_ICON  = new ImageIcon(GoogleDriveConstants.class.getClassLoader().getResource("gdrive-shared-folder-icon.png"));
	public static final Icon SPECIAL_FOLDER_TRASHED_ICON = new ImageIcon(GoogleDriveConstants.class.getClassLoader().getResource("gdrive-trashed-folder-icon.png"));
	public static final Icon SPECIAL_FOLDER_STARRED_ICON = new ImageIcon(GoogleDriveConstants.class.getClassLoader().getResource("gdrive-starred-folder-icon.png"));
	public static final Icon DIALOG_ICON_16X16 = new ImageIcon(GoogleDriveConstants.class.getClassLoader().getResource("gdrive-button-icon.png"));
	
	public static final String			SERVICE_NAME = "Google Drive";
	/**
	 * A relative File, so it resolves against the working directory; the upload context compares
	 * only its name, placed under the cloud sync directory.
	 */
	public static final File			GOOGLE_DRIVE_SYNC_DIRECTORY = new File(SERVICE_NAME);
	
	public static final String GOOGLE_FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
	
	/**
	 * Synchronize adds these as the first path segment, and GoogleDriveFileSystemUtilities matches
	 * them by substring.
	 */
	public static final String SPECIAL_FOLDER_STARRED = "Starred";
	public static final String SPECIAL_FOLDER_TRASHED = "Trashed";
	public static final String SPECIAL_FOLDER_SHARED  = "Shared with me";
	
}
