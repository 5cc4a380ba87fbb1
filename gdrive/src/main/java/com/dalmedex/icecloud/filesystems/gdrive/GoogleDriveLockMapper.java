/*
 * Answers lock queries for a local file by its absolute path in the mappings filled during sync,
 * returning null when no lock is recorded.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import com.dalmedex.icecloud.filesystems.locking.CloudFileLockMapper;
import com.ixtazo.LockEntry;

import java.io.File;

public class GoogleDriveLockMapper implements CloudFileLockMapper {

	@Override
	public LockEntry getLockingInfoForFile (File f) {
		return GoogleDriveFileSystemMappings.getInstance().getFileLocksByPath().get(f.getAbsolutePath());
	}
}
