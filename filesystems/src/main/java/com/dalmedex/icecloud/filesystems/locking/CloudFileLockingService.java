package com.dalmedex.icecloud.filesystems.locking;

import com.dalmedex.icecloud.filesystems.CloudFileSystemConstants;
import com.dalmedex.icecloud.filesystems.util.CloudFileSystemUtilities;
import com.ixtazo.ArrayOfLockEntry;
import com.ixtazo.ArrayOfString;
import com.ixtazo.LockEntry;

import zalvano.filelockservice.FileLockService;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.utilities.IceOptionPane;

/**
 * Singleton client for the cloud file locking web service.
 */
public class CloudFileLockingService {

	/**
	 * The only instance of this class.
	 */
	private static CloudFileLockingService instance;
	
	/**
	 * A boolean that indicates whether this service is enabled or not.
	 */
	private boolean enabled;
	
	/**
	 * The instance of the service used to make the web calls.
	 */
	private FileLockService fileLockService;

	/**
	 * A map of service names and the lock mappers for that service.
	 */
	private Map<String, CloudFileLockMapper> fileLockMappers = new HashMap<String, CloudFileLockMapper>();

	/**
	 * A map of overridable file keys and the respective ways to override the lock.
	 */
	private Map<String, OverrideCondition> overrideConditions = new HashMap<String, OverrideCondition>(); 
	
	/**
	 * Private constructor for singleton.
	 */
	private CloudFileLockingService() {
		// A malformed URL only prints the trace and leaves enabled at its default false, with no
		// dialog. Either failure leaves fileLockService unset, and every call below returns early
		// while disabled.
		try {
			URL serviceURL = new URL(CloudFileLockingConstants.FILE_LOCK_SERVICE_URL);
			fileLockService = new FileLockService(serviceURL,
					new QName(CloudFileLockingConstants.FILE_LOCK_SERVICE_NAMESPACE, CloudFileLockingConstants.FILE_LOCK_SERVICE_NAME));			
			// Enabled is set only after the service object is built, so an exception in the
			// constructor call skips it.
			enabled = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (WebServiceException e) {
			e.printStackTrace();
			// This dialog is shown from inside getInstance, so whichever caller first touches the
			// singleton triggers it.
			IceOptionPane.showMessageDialog(IceBoxApp.getMainPanel(), 
					"File locking is unavailable for this session. Please open files with care.", 
					"File Lock Service Error", JOptionPane.ERROR_MESSAGE);
			enabled = false;
		}
	}

	/**
	 * Singleton access for this service.
	 * 
	 * @return The only instance of this class.
	 */
	public static CloudFileLockingService getInstance() {
		// The instance is created lazily on first use, so the connection is attempted once per run
		// and a failure is not retried.
		if (instance == null) {
			instance = new CloudFileLockingService();
		}
		return instance;
	}
	
	/**
	 * Locks a file in the cloud.
	 *  
	 * @param fileKey
	 * @param fileName
	 * @param userName
	 * @param email
	 * @param company
	 * @param computerName
	 * @param serviceName 
	 */
	public void lockFile(String fileKey, String fileName, String userName,
			String email, String company, String computerName, String serviceName) {
		if (!enabled) {
			return;
		}
		// A port is obtained from the service on each call rather than kept.
		fileLockService.getFileLockServiceSoap().lock(fileKey, serviceName, fileName, userName, email, company, computerName);
	}
	
	/**
	 * Unlocks a file from the cloud. 
	 * 
	 * @param fileKey The file to be unlocked.
	 */
	public void unlockFile(String fileKey) {
		if (!enabled) {
			return;
		}
		fileLockService.getFileLockServiceSoap().unlock(fileKey);
	}
	
	/**
	 * Touches a lock in the cloud, which will signify that the users
	 * activity with a file was recent.
	 * 
	 * @param fileKey The file to touch.
	 */
	public void touch(String fileKey) {
		if (!enabled) {
			return;
		}
		fileLockService.getFileLockServiceSoap().touch(fileKey);
	}
	
	/**
	 * Will override a lock for a file if a user has declared that they wish to.
	 * 
	 * @param fileKey
	 * @param userName
	 * @param email
	 * @param company
	 * @param computerName
	 */
	public void overrideLock(String fileKey, String userName, String email,
			String company, String computerName) {
		if (!enabled) {
			return;
		}
		fileLockService.getFileLockServiceSoap().overrideLock(fileKey, userName, email, company, computerName);
	}
	
	/**
	 * Synchronously retrieve lock information from the file locking service.
	 *  
	 * @param fileKeys The keys of the files to look up.
	 * @return A map of file keys to the lock entries stored on the cloud service.
	 */
	public Map<String, LockEntry> getFileLockInfo(List<String> fileKeys) {
		// While disabled an empty map is returned, so a lookup on it gives null, the same as for a
		// key with no lock.
		if (!enabled) {
			return new HashMap<String, LockEntry>();
		}
		Map<String, LockEntry> result = new HashMap<String, LockEntry>();
		ArrayOfString keyArray = new ArrayOfString();
		keyArray.getString().addAll(fileKeys);
		ArrayOfLockEntry lockInfoArray = fileLockService.getFileLockServiceSoap().getLockInfo(keyArray);
		// Keys the service has no entry for are absent from the map. If two entries share a file
		// key, the later one replaces the earlier.
		for (LockEntry entry : lockInfoArray.getLockEntry()) {
			result.put(entry.getFileKey(), entry);
		}
		return result;
	}
	
	/**
	 * Prompts a user to decide whether or not to override a lock on a file they would like to open.
	 * 
	 * @param userName
	 * @param email
	 * @param lockEntry The lock information for the file.
	 * @param chooser
	 * @return True if it is ok for the caller to continue, false if caller should abort.
	 */
	public boolean promptForLockOverride(String userName, String email, 
			LockEntry lockEntry, JFileChooser chooser) {
		// With locking disabled the caller is always allowed to continue and no override condition
		// is recorded.
		if (!enabled) {
			return true;
		}
		boolean result = true;
		String userLastLockedByName = lockEntry.getUserName();
		String userLastLockedByEmail = lockEntry.getEmail();
		String userLastLockedByCompany = lockEntry.getCompany();
		String userLastLockedByComputerName = lockEntry.getComputerName();
		
		
		// A lock held by this user on this computer skips both prompts and returns true.
		if (CloudFileLockingUtilities.lockBelongsToCurrentUser(lockEntry)) {
			if (!CloudFileLockingUtilities.lockBelongsToCurrentUserAndPC(lockEntry)) {
				int res = IceOptionPane.showConfirmDialog(IceBoxApp.getMainPanel(), 
						String.format("You currently have '%s' locked on another computer (%s).\n" +
								"You may take control of the file on this computer, however it will invalidate the currently held lock.\n" +
								"Would you like take control of this file anyways?", lockEntry.getFileName(), userLastLockedByComputerName), 
						"File Lock Warning", 
						IceOptionPane.YES_NO_OPTION, IceOptionPane.WARNING_MESSAGE);
				if (res == IceOptionPane.YES_OPTION) {
					// The condition stays keyed by file key until removeOverrideConditionForFile
					// is called. A later answer for the same key replaces it.
					overrideConditions.put(lockEntry.getFileKey(), OverrideCondition.OVERRIDE_AND_TAKE_OWNERSHIP);
				}
				// Only No or a closed dialog aborts. Yes keeps result true.
				if (res == IceOptionPane.NO_OPTION || res == IceOptionPane.CLOSED_OPTION) {
					result = false;
				}
			}
		} else if (lockEntry.isOverridable()) {
			int res = IceOptionPane.showConfirmDialog(IceBoxApp.getMainPanel(), 
					String.format("'%s' is currently locked by %s (%s, %s)\n" +
							"However they have been inactive and you may take control of this file.\n" +
							"Would you like to override %s's lock and open %s anyways?", lockEntry.getFileName(), 
							userLastLockedByName, userLastLockedByEmail, userLastLockedByCompany,
							userLastLockedByName, lockEntry.getFileName()), 
					"File Lock Warning", 
					IceOptionPane.YES_NO_OPTION, IceOptionPane.WARNING_MESSAGE);
			if (res == IceOptionPane.YES_OPTION) {
				overrideConditions.put(lockEntry.getFileKey(), OverrideCondition.OVERRIDE_AND_TAKE_OWNERSHIP);
			}
			if (res == IceOptionPane.NO_OPTION || res == IceOptionPane.CLOSED_OPTION) {
				result = false;
			}
		} else {
			// A lock held by someone else that is not overridable blocks a save outright. For any
			// other dialog type the user can only choose read-only.
			if (chooser.getDialogType() == JFileChooser.SAVE_DIALOG) {
				IceOptionPane.showMessageDialog(IceBoxApp.getMainPanel(),
						String.format("'%s' is currently locked by %s (%s).\n",
								lockEntry.getFileName(), userLastLockedByName,
								userLastLockedByEmail, lockEntry.getFileName()),"File Lock Warning",
								IceOptionPane.WARNING_MESSAGE);
				result = false;
			} else {
				int res = IceOptionPane.showConfirmDialog(IceBoxApp.getMainPanel(), 
						String.format("'%s' is currently locked by %s (%s).\n" +
								"Would you like to open %s in read-only mode?", lockEntry.getFileName(), 
								userLastLockedByName, userLastLockedByEmail, lockEntry.getFileName()), 
						"File Lock Warning", 
						IceOptionPane.YES_NO_OPTION, IceOptionPane.WARNING_MESSAGE);
				if (res == IceOptionPane.YES_OPTION) {
					overrideConditions.put(lockEntry.getFileKey(), OverrideCondition.OVERRIDE_AND_OPEN_READ_ONLY);
				}
				if (res == IceOptionPane.NO_OPTION || res == IceOptionPane.CLOSED_OPTION) {
					result = false;
				}
				
			}
		}
		return result;
	}
	
	/**
	 * Adds a lock mapper for a specific service to the service. The name of the service is used
	 * because file lock mappers exist based on the folder hierarchy specified by this service, and
	 * we need to be able to detect which lock mapper is used for each block of files.
	 *  
	 * @param serviceName The name of the service the passed in mapper is for.
	 * @param mapper The lock mapper to be registered with the locking service for the specified service.
	 */
	public void addLockMapperForService(String serviceName, CloudFileLockMapper mapper) {
		// The name must match a sync directory name, because getLockMapperForFile looks mappers up
		// by that directory's name. Registering the same name again replaces the mapper.
		fileLockMappers.put(serviceName, mapper);
	}
	
	/**
	 * Retrieves the lock mapper for a service based on whether the passed in file
	 * is contained within the mapped folder for that service.
	 * 
	 * @param file The file to determine the lock mapper for.
	 * @return The lock mapper for the file, null if not found. 
	 */
	public CloudFileLockMapper getLockMapperForFile(File file) {
		// Files outside the cloud file system never get a mapper.
		if (CloudFileSystemUtilities.isCloudFile(file)) {
			FileFilter directoryFilter = new FileFilter() {
				public boolean accept(File path) {
					return path.isDirectory();
				}
			};
			for (File serviceDirectory : CloudFileSystemConstants.CLOUD_FILESYSTEM_SYNC_DIRECTORY.listFiles(directoryFilter)) {
				// Matching is a substring test on absolute paths, with the separator that ends the
				// directory's name, and the first matching directory in listing order wins. A
				// matching directory with no registered mapper yields null.
				if (file.getAbsolutePath().contains(serviceDirectory.getAbsolutePath() + File.separator)) {
					return fileLockMappers.get(serviceDirectory.getName());
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the override condition for a file.
	 *  
	 * @param fileKey The file key for the file to get the override condition for.
	 * @return The override condition for the file, or null if none is set.
	 */
	public OverrideCondition getOverrideConditionForFile(String fileKey) {
		// Null means the user was never prompted for this key, declined, or the condition was
		// removed.
		return overrideConditions.get(fileKey);
	}	
	
	/**
	 * Removes the override condition for a file. If there was none, nothing happens.
	 * 
	 * @param fileKey
	 */
	public void removeOverrideConditionForFile(String fileKey) {
		overrideConditions.remove(fileKey);
	}

	/**
	 * This enum will represent two conditions:
	 *  - The lock will be overriden and a file will be opened in read only state
	 *  - The lock will be overriden and ownership will be taken of the file.
	 */
	public enum OverrideCondition {
		OVERRIDE_AND_TAKE_OWNERSHIP,
		OVERRIDE_AND_OPEN_READ_ONLY
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
}
