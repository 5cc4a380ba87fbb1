package com.dalmedex.icecloud.filesystems.locking;

import com.dalmedex.icecloud.filesystems.beans.CloudUser;
import com.dalmedex.icecloud.filesystems.util.CloudFileSystemUtilities;
import com.ixtazo.LockEntry;

import java.io.File;
import java.util.Arrays;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.utilities.IceOptionPane;

/**
 * Static helpers for working with cloud file locks.
 */
public class CloudFileLockingUtilities {

	/**
	 * Checks to see if what owns the lock information for the lock entry passed in is the current user.
	 * 
	 * @param lockEntry The lock entry to check ownership of.
	 * @return True if this lock belongs to the current user, false if not.
	 */
	public static boolean lockBelongsToCurrentUser(LockEntry lockEntry) {
		CloudUser currentUser = CloudFileSystemUtilities.getCurrentUser();
		// Name and email must both match, ignoring case. The computer name is not compared here.
		return (lockEntry.getUserName().equalsIgnoreCase(currentUser.getName()) &&
				lockEntry.getEmail().equalsIgnoreCase(currentUser.getEmail()));
	}

	/**
	 * Gets the lock information for a file that is passed in. First the lock mapper
	 * for the file is asked which file key is being used to retrieve lock information for this
	 * file. The actual lock information will be retrieved from the file locking service.
	 * 
	 * @param file The file we would like to obtain lock information for.
	 * @return The locking information for a file.
	 */
	public static LockEntry getLockInfoForFile(File file) {
		LockEntry result = null;
		CloudFileLockingService lockingService = CloudFileLockingService.getInstance();
		CloudFileLockMapper lockMapper = lockingService.getLockMapperForFile(file);
		if (lockMapper != null) {
			// The mapper's entry supplies only the file key. The returned lock state always comes
			// from the service.
			LockEntry lockInfo = lockMapper.getLockingInfoForFile(file);
			if (lockInfo != null) {
				String fileKey = lockInfo.getFileKey();
				// The result is null when no mapper matches, when the mapper has no entry, or when
				// the service has none for the key. This includes the case where locking is
				// disabled.
				result = lockingService.getFileLockInfo(Arrays.asList(fileKey)).get(fileKey);
			}
		}
		return result;
	}

	/**
	 * Prompts the user saying that the lock on their file has been lost.
	 * 
	 * @param lockInfo
	 */
	public static void promptForLockLost(LockEntry lockInfo) {
		IceOptionPane.showMessageDialog(IceBoxApp.getMainPanel(),
				String.format("The lock on this file has been taken by %s (%s, %s) on computer %s. " +
						"Please save a copy of this file.", lockInfo.getUserName(), 
						lockInfo.getEmail(), lockInfo.getCompany(), lockInfo.getComputerName()),
				"File Lock Warning", IceOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Checks the lock belongs to the current user and the current computer.
	 * 
	 * @param lockInfo The lock info. 
	 * @return True if the lock for the file belongs to the current user and the current computer.
	 */
	public static boolean lockBelongsToCurrentUserAndPC(LockEntry lockInfo) {
		CloudUser currentUser = CloudFileSystemUtilities.getCurrentUser();
		// This adds a case-insensitive computer name comparison on top of the user check.
		return (lockBelongsToCurrentUser(lockInfo) && lockInfo.getComputerName().equalsIgnoreCase(currentUser.getComputerName()));
	}
	
	/**
	 * Condensed check for whether the cloud locking service is enabled or not.
	 * 
	 * @return true if the cloud locking service is available.
	 */
	public static boolean isCloudLockingServiceAvailable() {
		return CloudFileLockingService.getInstance().isEnabled();
	}
}
