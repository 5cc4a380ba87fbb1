/*
 * Unchecked exception for Google Drive failures, with the four usual RuntimeException
 * constructors, so callers need not declare it.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

public class GoogleDriveException extends RuntimeException {
	
	public GoogleDriveException() {
		super();
	}
	
	public GoogleDriveException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public GoogleDriveException(String message) {
		super(message);
	}
	
	public GoogleDriveException(Throwable cause) {
		super(cause);
	}
}
