package com.dalmedex.icecloud.filesystems.events;

/**
 * Names of the cloud file system events broadcast inside ICE Box.
 */
public final class CloudFileSystemEvents {

	/**
	 * ICE Boxs internal event that signals a cloud file was selected, whether by drag and drop, the open file dialog, 
	 * or any other means.
	 */
	public static final String CLOUD_FILE_SELECTED = "Cloud File Selected";
	
	/**
	 * Private constructor, class has static members only.
	 */
	private CloudFileSystemEvents() {
		
	}
	
}
