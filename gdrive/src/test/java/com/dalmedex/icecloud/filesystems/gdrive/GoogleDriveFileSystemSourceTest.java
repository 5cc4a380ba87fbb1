/*
 * Exercises the Google Drive source end to end after one sign-in: the local mirror, the file
 * view's names and icons, the filter, open with download and locking, and save and save as with
 * upload. All tests share the signed-in source and the Drive server's stored state, so a file
 * saved by one test remains for the others. A dialog the code raises is answered through
 * Dialogs.answer, which is started before the call that shows the dialog.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import static com.dalmedex.icecloud.filesystems.gdrive.TestHost.syncFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icebox.icecore.events.messages.FileSavedAsMessage;
import com.dalmedex.icebox.icecore.events.messages.FileSavedMessage;
import com.dalmedex.icecloud.filesystems.CloudFileSystemConstants;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingService;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingUtilities;
import com.google.api.services.drive.model.File;

import gdrive.standin.DriveServer;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sign-in, open, save and save as through the Google Drive source and the transfer handler, as the
 * host drives them, against the lock-service and Drive stand-ins.
 */
public class GoogleDriveFileSystemSourceTest {

	private static GoogleDriveFileSystemSource source;

	/**
	 * Runs once per class, and every test relies on the mirror this sign-in creates.
	 */
	@BeforeClass
	public static void signIn() throws Exception {
		source = TestHost.startSignedIn();
	}

	@Test
	public void signInMirrorsTheDriveAsASingleReadOnlyRoot() throws Exception {
		assertTrue(source.isInitialized());
		assertEquals("Google Drive (Logged In)", source.createButtonTitle());
		// The view's first root is the "Google Drive" folder under the sync directory.
		assertEquals(syncFile("").getAbsoluteFile(), source.createFileSystemView().getRoots()[0]);
		assertTrue(syncFile("Projects/Office.ice").isFile());
		// Sign-in stores the credential under the registration directory.
		assertTrue(new java.io.File(registrationCredentials(), "StoredCredential").isFile());
	}

	@Test
	public void synchronizeRules() throws Exception {
		// The seeded tree is mirrored as follows. Archive sits under Projects. The starred
		// Plan.ice appears only under Starred. The trashed Old.ice sits under Trashed with its
		// full folder path. The file shared by another user sits under "Shared with me". The
		// user's own shared file stays at the root.
		assertTrue(syncFile("Projects/Archive").isDirectory());
		assertTrue(syncFile("Starred/Plan.ice").isFile());
		assertFalse(syncFile("Plan.ice").exists());
		assertTrue(syncFile("Trashed/Projects/Archive/Old.ice").isFile());
		assertTrue(syncFile("Shared with me/Shared.ice").isFile());
		assertTrue(syncFile("Mine.ice").isFile());
		assertTrue(TestHost.isReadOnly(syncFile("ReadOnly.ice")));
		// The entry titled "../Escape.ice" must not land outside the mirror, and the title
		// containing ':' is not written at all.
		assertFalse(new java.io.File(CloudFileSystemConstants.CLOUD_FILESYSTEM_SYNC_DIRECTORY, "Escape.ice").exists());
		assertFalse(syncFile("Bad:Name.ice").exists());

		GoogleDriveFileView view = new GoogleDriveFileView();
		assertEquals("ReadOnly.ice (read-only)", view.getName(syncFile("ReadOnly.ice")));
		assertSame(CloudFileSystemConstants.FILECHOOSER_ICON_FILE_INACCESSIBLE_16X16, view.getIcon(syncFile("ReadOnly.ice")));
		// The text after "on" is not fixed, so only the start of the label is compared.
		assertTrue(view.getName(syncFile("Locked.ice")).startsWith("Locked.ice (locked by Sam Other on "));
		assertSame(CloudFileSystemConstants.FILECHOOSER_ICON_FILE_LOCKED_16X16, view.getIcon(syncFile("Locked.ice")));
		assertSame(CloudFileSystemConstants.FILECHOOSER_ICON_FILE_UNLOCKED_16X16, view.getIcon(syncFile("Mine.ice")));
		assertSame(GoogleDriveConstants.SPECIAL_FOLDER_STARRED_ICON, view.getIcon(syncFile("Starred")));
		assertSame(GoogleDriveConstants.SPECIAL_FOLDER_TRASHED_ICON, view.getIcon(syncFile("Trashed")));
		assertSame(GoogleDriveConstants.SPECIAL_FOLDER_SHARED_ICON, view.getIcon(syncFile("Shared with me")));

		GoogleDriveFileFilter filter = new GoogleDriveFileFilter();
		assertTrue(filter.accept(syncFile("Projects")) && filter.accept(syncFile("Mine.ice")));
		assertFalse(filter.accept(new java.io.File("notes.txt")));
	}

	@Test
	public void openDownloadsTheContentAndTakesTheLock() throws Exception {
		java.io.File office = syncFile("Projects/Office.ice");
		// The event comes from a chooser set to the open dialog type, as its approve button would
		// send.
		assertTrue(source.preApproveSelection(approve(JFileChooser.OPEN_DIALOG), office));
		java.io.File loaded = source.processSelectedFile(office, JFileChooser.OPEN_DIALOG).get();

		assertEquals("office v1", new String(Files.readAllBytes(loaded.toPath())));
		assertEquals("dana@example.com", CloudFileLockingUtilities.getLockInfoForFile(office).getEmail());

		// Answering No to the read-only warning makes approval return false.
		Future<String> readOnly = Dialogs.answer("Read-only warning", "No");
		assertFalse(source.preApproveSelection(approve(JFileChooser.OPEN_DIALOG), syncFile("ReadOnly.ice")));
		readOnly.get();

		// An entry synchronized here, then removed from Drive: the open fails and leaves no file open.
		java.io.File gone = syncFile("Gone.ice");
		// Maps a path to an entry the Drive server does not have, so the download fails with a
		// GoogleDriveException.
		GoogleDriveFileSystemMappings.getInstance().getFilesByPath().put(gone.getAbsolutePath(), new File().setId("Gone").setTitle("Gone.ice").setEditable(true));
		try {
			source.processSelectedFile(gone, JFileChooser.OPEN_DIALOG).get();
			fail("The failed download gave a file");
		} catch (GoogleDriveException expected) {
		}
		// Every open descriptor of this process, as listed under /proc/self/fd (Linux only), must
		// resolve to a different file.
		for (java.io.File fd : new java.io.File("/proc/self/fd").listFiles()) {
			assertNotEquals(gone.getAbsoluteFile(), fd.getCanonicalFile());
		}
	}

	@Test
	public void openingAFileAnotherUserHoldsOpensItReadOnly() throws Exception {
		java.io.File locked = syncFile("Locked.ice");
		// Answering Yes to the lock warning continues the open. The local copy is then read-only,
		// and the other user keeps the lock.
		Future<String> prompt = Dialogs.answer("File Lock Warning", "Yes");
		assertTrue(source.preApproveSelection(approve(JFileChooser.OPEN_DIALOG), locked));
		prompt.get();
		java.io.File loaded = source.processSelectedFile(locked, JFileChooser.OPEN_DIALOG).get();

		assertEquals("locked", new String(Files.readAllBytes(loaded.toPath())));
		assertTrue(TestHost.isReadOnly(loaded));
		assertEquals("sam@example.com", CloudFileLockingUtilities.getLockInfoForFile(locked).getEmail());
	}

	@Test
	public void saveInsertsANewFileThenUpdatesIt() throws Exception {
		Future<String> refused = Dialogs.answer("Google Drive Error", "OK");
		assertFalse(source.preApproveSelection(approve(JFileChooser.SAVE_DIALOG), syncFile("Starred/New.ice")));
		refused.get();
		Future<String> readOnly = Dialogs.answer("Google Drive Error", "OK");
		// A name without the extension is matched to ReadOnly.ice, as the returned message shows.
		assertFalse(source.preApproveSelection(approve(JFileChooser.SAVE_DIALOG), syncFile("ReadOnly")));
		assertEquals("ReadOnly.ice is a read-only file. Please select a different file.", readOnly.get());

		// Saving adds ".ice" to a bare name, so NewPlan becomes NewPlan.ice.
		java.io.File plan = source.processSelectedFile(syncFile("NewPlan"), JFileChooser.SAVE_DIALOG).get();
		assertEquals("NewPlan.ice", plan.getName());
		save(plan, "v1");
		File inserted = single("NewPlan.ice");
		// A file saved at the mirror root is inserted under Drive's root id; the second save must
		// update that same entry, not insert another.
		assertEquals(DriveServer.ROOT_ID, inserted.getParents().get(0).getId());
		assertEquals("v1", TestHost.driveContent(inserted.getId()));
		assertEquals("dana@example.com", CloudFileLockingUtilities.getLockInfoForFile(plan).getEmail());

		save(plan, "v2");
		assertEquals(inserted.getId(), single("NewPlan.ice").getId());
		assertEquals("v2", TestHost.driveContent(inserted.getId()));

		java.io.File sub = source.processSelectedFile(syncFile("Projects/Sub.ice"), JFileChooser.SAVE_DIALOG).get();
		save(sub, "sub");
		// F1 is the id of the seeded Projects folder.
		assertEquals("F1", single("Sub.ice").getParents().get(0).getId());

		// The saved file is gone before it can be copied for the upload: the user is told.
		java.io.File vanished = source.processSelectedFile(syncFile("Vanished"), JFileChooser.SAVE_DIALOG).get();
		// Both answer tasks start before the publish: the background-work prompt comes first, then
		// the upload error.
		Future<String> prompt = Dialogs.answer("Work While Saving to Google Drive", "No, save the file first", "OK");
		Future<String> error = Dialogs.answer("Filesystem Error", "OK");
		IceBoxEventBroadcaster.get().publish("ICE File Save Completed", new FileSavedMessage(vanished));
		prompt.get();
		assertEquals("Vanished.ice could not be uploaded to Google Drive. Please save your work locally.", error.get());
	}

	@Test
	public void saveAsUploadsTheNewFileAndUnlocksTheOld() throws Exception {
		// Mine.ice is A5. Save as to Copy must upload the copy, lock it for the user and free A5.
		java.io.File mine = source.processSelectedFile(syncFile("Mine.ice"), JFileChooser.OPEN_DIALOG).get();
		assertEquals("dana@example.com", CloudFileLockingUtilities.getLockInfoForFile(mine).getEmail());
		java.io.File copy = source.processSelectedFile(syncFile("Copy"), JFileChooser.SAVE_DIALOG).get();
		Files.write(copy.toPath(), "copy".getBytes());

		IceBoxEventBroadcaster.get().publish("ICE File Save As Completed", new FileSavedAsMessage(mine, copy));

		assertEquals("copy", TestHost.driveContent(single("Copy.ice").getId()));
		assertEquals("dana@example.com", CloudFileLockingUtilities.getLockInfoForFile(copy).getEmail());
		assertTrue(CloudFileLockingService.getInstance().getFileLockInfo(Arrays.asList("A5")).isEmpty());
	}

	/** The host's save, then the work-in-background prompt answered "save the file first". */
	private static void save(java.io.File file, String content) throws Exception {
		Files.write(file.toPath(), content.getBytes());
		Future<String> prompt = Dialogs.answer("Work While Saving to Google Drive", "No, save the file first", "OK");
		IceBoxEventBroadcaster.get().publish("ICE File Save Completed", new FileSavedMessage(file));
		prompt.get();
	}

	private static File single(String title) throws Exception {
		// Fails unless exactly one Drive entry has this title, which catches a duplicate insert.
		List<File> entries = TestHost.driveEntries(title);
		assertEquals(1, entries.size());
		return entries.get(0);
	}

	/**
	 * The chooser's dialog type is what tells an open from a save in this event.
	 */
	private static ActionEvent approve(int dialogType) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogType(dialogType);
		return new ActionEvent(chooser, ActionEvent.ACTION_PERFORMED, JFileChooser.APPROVE_SELECTION);
	}

	private static java.io.File registrationCredentials() {
		return new java.io.File(TestHost.registration, ".credentials/google-drive");
	}
}
