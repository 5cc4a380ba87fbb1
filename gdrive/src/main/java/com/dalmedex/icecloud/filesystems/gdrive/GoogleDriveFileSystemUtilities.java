/*
 * Helpers over the Drive mappings: substring tests for the special folder names, a read-only test
 * against cached metadata, and Jackson-based conversion of Drive file metadata to and from JSON
 * strings.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.File;
import java.io.IOException;

public class GoogleDriveFileSystemUtilities {
	
	public static boolean pathContainsSpecialFolder (String path) {
		// Matches anywhere in the path, so "Starred" inside any folder or file name counts, not
		// only in the top segment.
		return path.contains(GoogleDriveConstants.SPECIAL_FOLDER_STARRED) || path.contains(GoogleDriveConstants.SPECIAL_FOLDER_TRASHED) || path.contains(GoogleDriveConstants.SPECIAL_FOLDER_SHARED);
	}
	
	public static boolean isSpecialFolder (File file) {
		// Tests only the file's own name, again by substring.
		return file.getName().contains(GoogleDriveConstants.SPECIAL_FOLDER_STARRED) || file.getName().contains(GoogleDriveConstants.SPECIAL_FOLDER_TRASHED) || file.getName().contains(GoogleDriveConstants.SPECIAL_FOLDER_SHARED);
	}
	
	public static boolean isReadOnlyFile (File file) {
		// An unmapped file counts as writable; a mapped file is read-only when its metadata says
		// it is not editable.
		boolean isReadOnly = false;
		
		com.google.api.services.drive.model.File gFile = GoogleDriveFileSystemMappings.getInstance().getFilesByPath().get(file.getAbsolutePath());
		if (gFile != null) {
			isReadOnly = !gFile.getEditable();
		}
		
		return isReadOnly;
	}
	
	public static String writeToJson (com.google.api.services.drive.model.File gFile) {
		String json = null;
		
		try {
			// On an IOException the stack trace is printed and null is returned, so callers must
			// handle null.
			json = JacksonFactory.getDefaultInstance().toString(gFile);
	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	public static com.google.api.services.drive.model.File readFromJson (String json) {
		com.google.api.services.drive.model.File gFile = null;
		
		try {
			// Malformed JSON gives null after the stack trace is printed, not an exception.
			gFile = JacksonFactory.getDefaultInstance().fromString(json, com.google.api.services.drive.model.File.class);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return gFile;
	}
}
