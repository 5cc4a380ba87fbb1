/*
 * Points the lock service at a loopback port from TestHost.freePort and checks the first
 * availability check: it shows one error dialog and reports false. After that, every call on the
 * service returns without a dialog. Lookups give an empty map, and the override prompt allows the
 * action even for an empty LockEntry and a null chooser.
 */
package com.dalmedex.icecloud.filesystems.locking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmedex.icecloud.filesystems.gdrive.Dialogs;
import com.dalmedex.icecloud.filesystems.gdrive.TestHost;
import com.ixtazo.LockEntry;

import java.util.Arrays;
import java.util.concurrent.Future;

import org.junit.Test;

/**
 * Without a lock service: one warning, then locking is off and every call is skipped.
 */
public class CloudFileLockingServiceUnavailableTest {

	@Test
	public void oneWarningThenEveryCallIsSkipped() throws Exception {
		TestHost.start();
		System.setProperty("CloudFileLocking.serverAddress", "127.0.0.1:" + TestHost.freePort());

		Future<String> warning = Dialogs.answer("File Lock Service Error", "OK");
		assertFalse(CloudFileLockingUtilities.isCloudLockingServiceAvailable());
		assertTrue(warning.get().contains("File locking is unavailable"));

		CloudFileLockingService service = CloudFileLockingService.getInstance();
		service.lockFile("U1", "U1.ice", "Dana Designer", "dana@example.com", "Dalmedex", "PC-1", "Google Drive");
		service.touch("U1");
		service.overrideLock("U1", "Dana Designer", "dana@example.com", "Dalmedex", "PC-1");
		service.unlockFile("U1");
		assertTrue(service.getFileLockInfo(Arrays.asList("U1")).isEmpty());
		assertTrue(service.promptForLockOverride("Dana Designer", "dana@example.com", new LockEntry(), null));
		// A second check still reports false, and no dialog of any title is showing.
		assertFalse(CloudFileLockingUtilities.isCloudLockingServiceAvailable());
		assertNull(Dialogs.showing(null));
	}
}
