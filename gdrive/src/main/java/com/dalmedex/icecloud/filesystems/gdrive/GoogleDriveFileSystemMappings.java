/*
 * Process-wide cache of Drive metadata that synchronize fills. Entries are indexed by Drive id
 * (all entries, folders, files) and by absolute local path (folders, files), and lock entries are
 * indexed both ways. The file view, upload context, lock mapper and utilities read it by path.
 * getInstance creates the single instance lazily without synchronization. The getters return the
 * live maps, so callers change them in place, and clear empties all seven before each sync.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import com.google.api.services.drive.model.File;
import com.ixtazo.LockEntry;

import java.util.HashMap;
import java.util.Map;

public class GoogleDriveFileSystemMappings {
	
	private Map <String, File> 		allEntriesById  = new HashMap<String, File>();
	private Map <String, File>		foldersById     = new HashMap<String, File>();
	private Map <String, File>		filesById       = new HashMap<String, File>();
	
	/**
	 * Keys are absolute local paths under the sync root, as File.getAbsolutePath gives them, so
	 * lookups must use the same form.
	 */
	private Map <String, File>		foldersByPath 	= new HashMap<String, File>();
	private Map <String, File>		filesByPath  	= new HashMap<String, File>();
	
	/**
	 * Values may be null: sync stores whatever the lock service returned for each file id, so a
	 * key can be present while get still returns null.
	 */
	private Map <String, LockEntry>	fileLocksById   = new HashMap<String, LockEntry>();
	private Map <String, LockEntry>	fileLocksByPath = new HashMap<String, LockEntry>();
	
	private static GoogleDriveFileSystemMappings instance;
	
	private GoogleDriveFileSystemMappings() {
		super();
	}
	
	public static final GoogleDriveFileSystemMappings getInstance() {
		if (instance == null) {
			instance = new GoogleDriveFileSystemMappings();
		}
		
		return instance;
	}

	public final Map<String, File> getAllEntriesById() {
		return allEntriesById;
	}
	
	public final Map<String, File> getFoldersById() {
		return foldersById;
	}

	public final Map<String, File> getFilesById() {
		return filesById;
	}

	public final Map<String, File> getFoldersByPath() {
		return foldersByPath;
	}

	public final Map<String, File> getFilesByPath() {
		return filesByPath;
	}
	
	public final Map<String, LockEntry> getFileLocksById() {
		return fileLocksById;
	}

	public final Map<String, LockEntry> getFileLocksByPath() {
		return fileLocksByPath;
	}
	
	public void clear() {
		allEntriesById.clear();
		
		foldersById.clear();
		filesById.clear();
		
		foldersByPath.clear();
		filesByPath.clear();
		
		fileLocksById.clear();
		fileLocksByPath.clear();
	}
}
