package com.dalmedex.icecloud.filesystems.locking;

import com.ixtazo.LockEntry;

import java.io.File;

/**
 * This interface is what a provider subscribes to the locking service with, so the
 * service can track locking on their files properly.
 */
public interface CloudFileLockMapper {

	/**
	 * Returns locking information for a file. Returning null means this
	 * mapper failed to find any locking info for this file.
	 * 
	 * @param file The file which locking information is being requested for.
	 * @return The {@link LockEntry locking entry} for that file, null if none is found.
	 */
	public LockEntry getLockingInfoForFile(File file);
	
}
