/*
 * Prepares a test host. start() creates a temporary registration directory and sets the user's
 * identity. It starts a lock server on a free loopback port, writes seeded Drive entries to a
 * temporary folder and serves them over HTTP. Finally it points system properties at both servers,
 * with the Drive server doubling as the connectivity check. These properties must be set before
 * any plug-in class reads them, so tests call start() or startSignedIn() in their class setup.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;
import com.google.api.services.drive.model.User;

import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icecloud.filesystems.CloudFileSystemConstants;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingService;
import com.dalmedex.icecloud.filesystems.queue.CloudFileSystemQueue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gdrive.standin.DriveServer;
import zalvano.filelockservice.standin.FileLockServer;

/**
 * Runs the lock service and Google Drive stand-ins in-process and points the host's settings at
 * them, with a fresh registration directory, before any plug-in class is loaded.
 */
public final class TestHost {

	public static java.io.File registration;
	public static java.io.File driveFolder;
	public static int drivePort;

	public static void start() throws Exception {
		registration = Files.createTempDirectory("ice-registration").toFile();
		System.setProperty("ice.registrationDir", registration.getPath());
		System.setProperty("ice.user.name", "Dana Designer");
		System.setProperty("ice.user.email", "dana@example.com");
		System.setProperty("ice.user.company", "Dalmedex");
		String lockAddress = "127.0.0.1:" + freePort();
		FileLockServer.start(lockAddress, 60000);
		System.setProperty("CloudFileLocking.serverAddress", lockAddress);
		driveFolder = Files.createTempDirectory("drive").toFile();
		seed();
		// start(0) returns the port the Drive server bound, and all three Google URLs are built
		// from it.
		drivePort = new DriveServer(driveFolder, "dana@example.com", "Dana", 3).start(0);
		String root = "http://127.0.0.1:" + drivePort + "/";
		System.setProperty("GoogleDrive.rootUrl", root);
		System.setProperty("GoogleDrive.authorizationUrl", root + "o/oauth2/auth");
		System.setProperty("GoogleDrive.tokenUrl", root + "o/oauth2/token");
		// online(true) reads drivePort, so it runs only after the Drive server has started.
		online(true);
	}

	/**
	 * Starts the services and the cloud queue as the host does, then signs the Google Drive source
	 * in. Locked.ice is held by another user.
	 */
	public static GoogleDriveFileSystemSource startSignedIn() throws Exception {
		start();
		// Locks A9 in another user's name, so Locked.ice is held by someone other than the
		// configured user in every test.
		CloudFileLockingService.getInstance().lockFile("A9", "Locked.ice", "Sam Other", "sam@example.com", "Acme", "PC-2", "Google Drive");
		// The queue registers for "ICE Started" before that event is published; in the other order
		// it would miss the event.
		CloudFileSystemQueue.registerForIceBoxStarted();
		IceBoxEventBroadcaster.get().publish("ICE Started", null);
		GoogleDriveFileSystemSource source = new GoogleDriveFileSystemSource();
		source.initialize();
		return source;
	}

	public static java.io.File syncFile(String path) {
		// Paths are resolved under the "Google Drive" folder of the sync directory, and
		// syncFile("") is that folder itself.
		return new java.io.File(CloudFileSystemConstants.CLOUD_FILESYSTEM_SYNC_DIRECTORY, "Google Drive/" + path);
	}

	/** Points the connectivity check at the Drive stand-in, or at a closed port. */
	public static void online(boolean online) throws Exception {
		System.setProperty("CloudFileSystem.connectivityCheckHost", "127.0.0.1");
		// Offline uses a port just released by freePort(), where nothing listens.
		System.setProperty("CloudFileSystem.connectivityCheckPort", String.valueOf(online ? drivePort : freePort()));
	}

	/**
	 * Seeds eleven entries: folders F1 and F2 and files A1 to A9. They cover a nested folder, a
	 * starred file, a trashed file, a file shared by another user, one shared by this user, a
	 * non-editable file, a title with "../", a title with ':' and the file that is locked later.
	 */
	private static void seed() throws Exception {
		entry("F1", "Projects", GoogleDriveConstants.GOOGLE_FOLDER_MIME_TYPE, DriveServer.ROOT_ID, "", false, false, null, true);
		entry("F2", "Archive", GoogleDriveConstants.GOOGLE_FOLDER_MIME_TYPE, "F1", "", false, false, null, true);
		entry("A1", "Office.ice", "application/octet-stream", "F1", "office v1", false, false, null, true);
		entry("A2", "Plan.ice", "application/octet-stream", DriveServer.ROOT_ID, "plan", true, false, null, true);
		entry("A3", "Old.ice", "application/octet-stream", "F2", "old", false, true, null, true);
		entry("A4", "Shared.ice", "application/octet-stream", DriveServer.ROOT_ID, "shared", false, false, "sam@example.com", true);
		entry("A5", "Mine.ice", "application/octet-stream", DriveServer.ROOT_ID, "mine", false, false, "dana@example.com", true);
		entry("A6", "ReadOnly.ice", "application/octet-stream", DriveServer.ROOT_ID, "read only", false, false, null, false);
		entry("A7", "../Escape.ice", "application/octet-stream", DriveServer.ROOT_ID, "", false, false, null, true);
		entry("A8", "Bad:Name.ice", "application/octet-stream", DriveServer.ROOT_ID, "", false, false, null, true);
		entry("A9", "Locked.ice", "application/octet-stream", DriveServer.ROOT_ID, "locked", false, false, null, true);
	}

	private static void entry(String id, String title, String mimeType, String parent, String content, boolean starred,
			boolean trashed, String sharedBy, boolean editable) throws Exception {
		// Each entry has one parent, flagged as root when it is Drive's root id. Its file size is
		// the content's length in chars.
		File entry = new File().setId(id).setTitle(title).setMimeType(mimeType).setEditable(editable)
				.setParents(Collections.singletonList(new ParentReference().setId(parent).setIsRoot(parent.equals(DriveServer.ROOT_ID))))
				.setLabels(new File.Labels().setStarred(starred).setTrashed(trashed)).setShared(sharedBy != null)
				.setSharingUser(sharedBy == null ? null : new User().setEmailAddress(sharedBy)).setFileSize((long) content.length());
		new java.io.File(driveFolder, "entries").mkdirs();
		new java.io.File(driveFolder, "content").mkdirs();
		// Each entry is stored as entries/<id>.json with its bytes in content/<id>, the layout
		// that driveEntries and driveContent read back.
		Files.write(new java.io.File(driveFolder, "entries/" + id + ".json").toPath(), JacksonFactory.getDefaultInstance().toString(entry).getBytes(StandardCharsets.UTF_8));
		Files.write(new java.io.File(driveFolder, "content/" + id).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** The Drive stand-in's entries with this title, as it stores them. */
	public static List<File> driveEntries(String title) throws Exception {
		List<File> result = new ArrayList<File>();
		// Parses every stored entry and keeps exact title matches, so files the tests upload are
		// found too.
		for (java.io.File json : new java.io.File(driveFolder, "entries").listFiles()) {
			File entry = JacksonFactory.getDefaultInstance().fromString(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8), File.class);
			if (entry.getTitle().equals(title)) {
				result.add(entry);
			}
		}
		return result;
	}

	public static String driveContent(String id) throws Exception {
		return new String(Files.readAllBytes(new java.io.File(driveFolder, "content/" + id).toPath()), StandardCharsets.UTF_8);
	}

	/** By the permission bits, as canWrite() is always true for root. */
	public static boolean isReadOnly(java.io.File file) throws Exception {
		// Needs a POSIX file system; on others getPosixFilePermissions throws.
		return !Files.getPosixFilePermissions(file.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE);
	}

	public static int freePort() throws Exception {
		// Binding port 0 gets a free port from the OS, and the socket closes on return, leaving
		// the port unused.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
