/*
 * Tests the file chooser's coupling with the Google Drive source, starting from a host that is not
 * signed in. Pressing the Drive button signs in and switches the chooser to the mirror, with its
 * view, filter and read-only mode. An approved selection is recorded in the shared
 * FileChooserContext, so a new chooser reopens there. Pressing the button again offers logout and
 * clears the stored credential. With the connectivity check on a closed port, the source shows an
 * error and the chooser stays on Local.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import static com.dalmedex.icecloud.filesystems.gdrive.TestHost.syncFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.api.client.util.store.FileDataStoreFactory;

import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icebox.icecore.ui.filechooser.MultiFileSystemFileChooser;
import com.dalmedex.icebox.icecore.ui.filechooser.MultiFileSystemFileChooser.FileChooserContext;
import com.dalmedex.icebox.icecore.ui.filechooser.sources.FileSystemSource;
import com.dalmedex.icebox.icecore.ui.filechooser.sources.LocalFileSystemSource;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chooser's joins with the Google Drive source: a button signs in and focuses it, approval is
 * remembered for the next chooser, logout and going offline go back to local.
 */
public class MultiFileSystemFileChooserTest {

	/**
	 * One Drive source shared by all tests, so its sign-in state carries from one test to the
	 * next.
	 */
	private static GoogleDriveFileSystemSource drive;
	private static List<FileSystemSource> sources;

	@BeforeClass
	public static void startHost() throws Exception {
		TestHost.start();
		drive = new GoogleDriveFileSystemSource();
		sources = Arrays.<FileSystemSource>asList(new LocalFileSystemSource(), drive);
	}

	@Test
	public void theDriveButtonSignsInAndFocusesTheSource() throws Exception {
		MultiFileSystemFileChooser chooser = chooser(new FileChooserContext());
		assertEquals("Local", chooser.getCurrentSource().getName());
		press(chooser);

		assertSame(drive, chooser.getCurrentSource());
		assertEquals("Google Drive (Logged In)", chooser.getButton(drive).getText());
		assertEquals(syncFile("").getAbsoluteFile(), chooser.getCurrentDirectory());
		assertTrue(chooser.getFileView() instanceof GoogleDriveFileView);
		assertTrue(chooser.getFileFilter() instanceof GoogleDriveFileFilter);
		// The Swing UI default that makes file choosers read-only is switched on by the Drive
		// source.
		assertTrue(UIManager.getBoolean("FileChooser.readOnly"));
	}

	@Test
	public void approvalIsRememberedAndOnePressOnTheReopenedDriveButtonLogsOut() throws Exception {
		FileChooserContext context = new FileChooserContext();
		MultiFileSystemFileChooser chooser = chooser(context);
		press(chooser);
		// Component changes run on the event thread, and approving there records the Drive source
		// in the context.
		SwingUtilities.invokeAndWait(() -> chooser.setCurrentDirectory(syncFile("Projects")));
		chooser.setSelectedFile(syncFile("Projects/Office.ice"));
		SwingUtilities.invokeAndWait(chooser::approveSelection);
		assertSame(drive, context.getLastUsedFileSystemSource());

		// A chooser built from the same context reopens on the Drive source and the last
		// directory.
		MultiFileSystemFileChooser reopened = chooser(context);
		assertSame(drive, reopened.getCurrentSource());
		assertEquals(syncFile("Projects").getAbsoluteFile(), reopened.getCurrentDirectory());
		// A press on a signed-in source asks to log out. Yes signs out, returns to Local and
		// empties the stored credential.
		Future<String> logout = Dialogs.answer("Logout", "Yes");
		press(reopened);

		assertTrue(logout.get().contains("logout of Google Drive"));
		assertEquals("Local", reopened.getCurrentSource().getName());
		assertEquals("Google Drive (Login)", reopened.getButton(drive).getText());
		assertFalse(GoogleDriveService.getInstance().isLoggedIn());
		assertTrue(new FileDataStoreFactory(new File(TestHost.registration, ".credentials/google-drive")).getDataStore("StoredCredential").isEmpty());

		// A further press signs in again, and the "ICE User Logged Out" event clears the source's
		// initialization.
		press(reopened);
		assertTrue(drive.isInitialized());
		IceBoxEventBroadcaster.get().publish("ICE User Logged Out", null);
		assertFalse(drive.isInitialized());
	}

	@Test
	public void offlineTheSourcePromptsGoesBackToLocalAndRefusesApproval() throws Exception {
		// Offline means the connectivity port is one where nothing listens; the finally block
		// restores it so later tests are online.
		TestHost.online(false);
		try {
			// A fresh source is not initialized, so pressing its button has to try to connect.
			GoogleDriveFileSystemSource offline = new GoogleDriveFileSystemSource();
			MultiFileSystemFileChooser chooser = chooser(new FileChooserContext(), new LocalFileSystemSource(), offline);
			Future<String> focus = Dialogs.answer("Filesystem Error", "OK");
			SwingUtilities.invokeAndWait(chooser.getButton(offline)::doClick);
			focus.get();
			assertEquals("Local", chooser.getCurrentSource().getName());
			assertTrue(chooser.getButton(chooser.getCurrentSource()).isSelected());
			assertNull(offline.createFileSystemView());

			Future<String> approval = Dialogs.answer("Filesystem Error", "OK");
			// Even the signed-in shared source refuses approval while offline and shows an error
			// dialog.
			assertFalse(drive.preApproveSelection(new ActionEvent(chooser, ActionEvent.ACTION_PERFORMED, ""), syncFile("Mine.ice")));
			approval.get();
		} finally {
			TestHost.online(true);
		}
	}

	private static MultiFileSystemFileChooser chooser(FileChooserContext context, FileSystemSource... sources) throws Exception {
		// With no sources given, the shared Local and Drive pair is used.
		List<FileSystemSource> list = sources.length > 0 ? Arrays.asList(sources) : MultiFileSystemFileChooserTest.sources;
		AtomicReference<MultiFileSystemFileChooser> chooser = new AtomicReference<MultiFileSystemFileChooser>();
		// The chooser is built on the event thread, and the AtomicReference carries it back to the
		// test thread.
		SwingUtilities.invokeAndWait(() -> chooser.set(new MultiFileSystemFileChooser(list, context)));
		chooser.get().setDialogType(JFileChooser.OPEN_DIALOG);
		return chooser.get();
	}

	private static void press(MultiFileSystemFileChooser chooser) throws Exception {
		SwingUtilities.invokeAndWait(chooser.getButton(drive)::doClick);
	}
}
