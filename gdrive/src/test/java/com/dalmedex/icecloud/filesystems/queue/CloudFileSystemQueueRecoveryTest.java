/*
 * Recreates what a stopped host leaves behind: jobs written to the persisting queue's data store
 * but never run. leaveInDataStore schedules them on a queue that is never started. Publishing "ICE
 * Started" after the cloud queue has registered for it starts recovery. When upload jobs are
 * present, the last scheduled one is offered and its temporary copy opened. Then every job runs:
 * files reach Drive, the locks are released and the data store empties.
 */
package com.dalmedex.icecloud.filesystems.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icecloud.filesystems.CloudFileSystemConstants;
import com.dalmedex.icecloud.filesystems.gdrive.Dialogs;
import com.dalmedex.icecloud.filesystems.gdrive.TestHost;
import com.dalmedex.icecloud.filesystems.gdrive.tasks.GoogleDriveFileSystemUploadTask;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingService;
import com.dalmedex.icecloud.filesystems.tasks.CloudFileSystemUnlockTask;
import com.dalmedex.jobqueue.base.Job;
import com.dalmedex.jobqueue.config.PersistingJobQueueConfiguration;
import com.dalmedex.jobqueue.impl.PersistingJobQueue;
import com.google.api.services.drive.model.ParentReference;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import net.dirtt.icebox.IceBoxApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs left in the queue's data store by a host that stopped are offered at "ICE Started"
 * and then run.
 */
public class CloudFileSystemQueueRecoveryTest {

	/**
	 * Lies under the host's registration folder. Its emptiness after the run shows every persisted
	 * job was consumed.
	 */
	private static File dataStore;

	@BeforeClass
	public static void startHost() throws Exception {
		TestHost.start();
		dataStore = new File(TestHost.registration, ".queue");
		// Registered once, before any test publishes the event.
		CloudFileSystemQueue.registerForIceBoxStarted();
	}

	@Test
	public void theMostRecentUploadIsOfferedAndOpenedThenEveryJobRuns() throws Exception {
		// Second.ice is scheduled after First.ice, so it is the most recent upload and the one
		// offered.
		leaveInDataStore(unlockJob("K1"), uploadJob("First.ice"), uploadJob("Second.ice"), unlockJob("K2"));

		Future<String> prompt = Dialogs.answer("File Recovery", "Yes");
		IceBoxEventBroadcaster.get().publish("ICE Started", null);

		assertTrue(prompt.get().contains("'Second.ice'"));
		File recovered = waitForOpenedFile();
		// createTempFile puts random digits between the prefix and the .ice suffix, so only the
		// prefix is checked: CloudSync_Google Drive_Second.ice, then digits, then .ice.
		assertTrue(recovered.getName().startsWith("CloudSync_Google Drive_Second.ice"));
		assertEquals("content of Second.ice", IceBoxApp.getMainPanel().getDocumentText());

		CloudFileSystemQueue.getInstance().waitForCompletion();
		assertEquals(0, dataStore.list().length);
		// First.ice was not offered, yet the first Drive entry with its title holds its bytes.
		assertEquals("content of First.ice", TestHost.driveContent(TestHost.driveEntries("First.ice").get(0).getId()));
		// Exactly one entry: the recovered Second.ice job uploads it once.
		assertEquals(1, TestHost.driveEntries("Second.ice").size());
		// The unlock tasks were rebuilt from their persisted LockEntry and released both locks.
		assertTrue(CloudFileLockingService.getInstance().getFileLockInfo(Arrays.asList("K1", "K2")).isEmpty());
	}

	@Test
	public void withoutAnUploadNothingIsOfferedAndTheJobsStillRun() throws Exception {
		leaveInDataStore(unlockJob("K3"));

		IceBoxEventBroadcaster.get().publish("ICE Started", null);

		// With no upload among the jobs, no recovery dialog is showing, yet the unlock job still
		// runs and frees K3.
		assertNull(Dialogs.showing("File Recovery"));
		CloudFileSystemQueue.getInstance().waitForCompletion();
		assertTrue(CloudFileLockingService.getInstance().getFileLockInfo(Arrays.asList("K3")).isEmpty());
	}

	/** Schedules the jobs on a queue that never starts, as a host killed before they ran leaves them. */
	private static void leaveInDataStore(Job... jobs) {
		dataStore.mkdirs();
		PersistingJobQueueConfiguration configuration = new PersistingJobQueueConfiguration();
		configuration.setDataStoreDirectory(dataStore);
		PersistingJobQueue queue = new PersistingJobQueue(configuration);
		for (Job job : jobs) {
			queue.schedule(job);
		}
	}

	private static Job uploadJob(String name) throws Exception {
		File saved = new File(CloudFileSystemConstants.CLOUD_FILESYSTEM_SYNC_DIRECTORY, "Google Drive/" + name);
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), ("content of " + name).getBytes());
		// This copy's name matches the prefix the first test expects of the file the recovery
		// opens.
		File temp = File.createTempFile("CloudSync_Google Drive_" + name, ".ice");
		Files.copy(saved.toPath(), temp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		com.google.api.services.drive.model.File driveFile = new com.google.api.services.drive.model.File().setTitle(name)
				.setFileSize(temp.length()).setParents(Collections.singletonList(new ParentReference().setId("root")));
		Job job = new Job(saved.getAbsolutePath(), "Upload: " + name);
		job.addTask(new GoogleDriveFileSystemUploadTask(saved, driveFile, temp));
		return job;
	}

	private static Job unlockJob(String fileKey) {
		CloudFileLockingService service = CloudFileLockingService.getInstance();
		// A real lock is placed first, so the task is built from the server's entry and has a lock
		// to release when it is recovered.
		service.lockFile(fileKey, fileKey + ".ice", "Dana Designer", "dana@example.com", "Dalmedex", "PC-1", "Google Drive");
		Job job = new Job(fileKey, "Unlock: " + fileKey);
		job.addTask(new CloudFileSystemUnlockTask(service.getFileLockInfo(Arrays.asList(fileKey)).get(fileKey)));
		return job;
	}

	private static File waitForOpenedFile() throws Exception {
		// Polls at most 100 times with 50 ms sleeps, about five seconds, and returns null if
		// nothing was opened by then.
		for (int i = 0; i < 100 && IceBoxApp.getCurrentSolution().getFile() == null; i++) {
			// An empty invokeAndWait lets the Swing event thread run every event posted before it.
			SwingUtilities.invokeAndWait(() -> { });
			Thread.sleep(50);
		}
		return IceBoxApp.getCurrentSolution().getFile();
	}
}
