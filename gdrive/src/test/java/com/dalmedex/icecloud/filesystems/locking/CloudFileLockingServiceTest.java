/*
 * Checks how the lock service answers a lock conflict, and what it finds for a file outside the
 * Google Drive folder. Both tests share one service singleton, fetched after the host starts. Each
 * conflict case builds a LockEntry in memory and arms the answer to the "File Lock Warning" dialog
 * before the call. It then checks three things: the call's result, the dialog's text, and the
 * override condition recorded under the entry's file key.
 */
package com.dalmedex.icecloud.filesystems.locking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalmedex.icecloud.filesystems.CloudFileSystemConstants;
import com.dalmedex.icecloud.filesystems.gdrive.Dialogs;
import com.dalmedex.icecloud.filesystems.gdrive.GoogleDriveService;
import com.dalmedex.icecloud.filesystems.gdrive.TestHost;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingService.OverrideCondition;
import com.dalmedex.icecloud.filesystems.util.CloudFileSystemUtilities;
import com.ixtazo.LockEntry;

import java.io.File;
import java.util.concurrent.Future;

import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lock-service client's conflict prompts, and the lock lookup of a file outside the cloud
 * folders.
 */
public class CloudFileLockingServiceTest {

	/**
	 * Shared by both tests, so override conditions recorded by one call stay in it under their
	 * file keys.
	 */
	private static CloudFileLockingService service;

	/**
	 * The host is started before the service singleton is fetched, and this happens once for the
	 * whole class.
	 */
	@BeforeClass
	public static void startHost() throws Exception {
		TestHost.start();
		service = CloudFileLockingService.getInstance();
	}

	@Test
	public void promptForLockOverrideInEachBranch() throws Exception {
		// The open chooser serves the prompting cases. The save chooser is used only where another
		// user's active lock must be refused.
		JFileChooser open = new JFileChooser();
		JFileChooser save = new JFileChooser();
		save.setDialogType(JFileChooser.SAVE_DIALOG);

		// Own lock on this computer: no prompt.
		assertTrue(service.promptForLockOverride("Dana Designer", "dana@example.com", lock("P0", "Dana Designer", "dana@example.com", CloudFileSystemUtilities.getCurrentUser().getComputerName(), false), open));

		// Own lock on another computer: take control?
		Future<String> prompt = Dialogs.answer("File Lock Warning", "Yes");
		// The answer is armed before the call because the dialog is shown during it.
		assertTrue(service.promptForLockOverride("Dana Designer", "dana@example.com", lock("P1", "Dana Designer", "dana@example.com", "PC-9", false), open));
		assertTrue(prompt.get().contains("locked on another computer (PC-9)"));
		// Answering Yes leaves OVERRIDE_AND_TAKE_OWNERSHIP stored under P1.
		assertSame(OverrideCondition.OVERRIDE_AND_TAKE_OWNERSHIP, service.getOverrideConditionForFile("P1"));

		// Another user's idle lock: override?
		prompt = Dialogs.answer("File Lock Warning", "No");
		// An overridable entry stands for an idle lock, hence the check for the word inactive.
		assertFalse(service.promptForLockOverride("Dana Designer", "dana@example.com", lock("P2", "Sam Other", "sam@example.com", "PC-2", true), open));
		assertTrue(prompt.get().contains("they have been inactive"));
		// Refusing stores no condition, so P2 gives null, and the Yes case uses a fresh key, P3.
		assertNull(service.getOverrideConditionForFile("P2"));
		prompt = Dialogs.answer("File Lock Warning", "Yes");
		assertTrue(service.promptForLockOverride("Dana Designer", "dana@example.com", lock("P3", "Sam Other", "sam@example.com", "PC-2", true), open));
		// Waiting on the future makes sure the dialog was shown and answered, though its text is
		// not checked.
		prompt.get();
		assertSame(OverrideCondition.OVERRIDE_AND_TAKE_OWNERSHIP, service.getOverrideConditionForFile("P3"));

		// Another user's active lock: a save over it is refused.
		prompt = Dialogs.answer("File Lock Warning", "OK");
		assertFalse(service.promptForLockOverride("Dana Designer", "dana@example.com", lock("P4", "Sam Other", "sam@example.com", "PC-2", false), save));
		prompt.get();
	}

	@Test
	public void aFileOutsideTheGoogleDriveFolderHasNoMapperAndNoLock() throws Exception {
		GoogleDriveService.getInstance();
		File elsewhere = new File(CloudFileSystemConstants.CLOUD_FILESYSTEM_SYNC_DIRECTORY, "Other/Mapped.ice");
		elsewhere.getParentFile().mkdirs();
		elsewhere.createNewFile();

		// The file lies in the sync directory but under Other, so no mapper claims it and no lock
		// info is found.
		assertNull(service.getLockMapperForFile(elsewhere));
		assertNull(CloudFileLockingUtilities.getLockInfoForFile(elsewhere));
	}

	/**
	 * Builds an entry only in memory and sends nothing to the lock server. The file name is the
	 * key plus .ice, so P1 gives P1.ice.
	 */
	private static LockEntry lock(String key, String user, String email, String computer, boolean overridable) {
		LockEntry entry = new LockEntry();
		entry.setFileKey(key);
		entry.setFileName(key + ".ice");
		entry.setUserName(user);
		entry.setEmail(email);
		entry.setComputerName(computer);
		entry.setOverridable(overridable);
		return entry;
	}
}
