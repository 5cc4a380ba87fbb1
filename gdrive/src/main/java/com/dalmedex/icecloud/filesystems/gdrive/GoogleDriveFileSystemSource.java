/*
 * Connects Google Drive to the cloud file chooser. authenticate gets the Drive client. synchronize
 * then rebuilds a local mirror: it empties the sync directory and the cached mappings, pages
 * through the Drive file list, sorts entries into folders and files by MIME type, builds each
 * local path from the first-parent chain, creates directories and empty placeholder files, and
 * records paths and lock info in GoogleDriveFileSystemMappings. preApproveSelection uses those
 * mappings to reject saves into special folders or onto read-only files, to confirm read-only
 * opens and to prompt on locked files. processSelectedFile then picks a loader and publishes the
 * selection.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.User;
import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icebox.icecore.ui.filechooser.FileFuture;
import com.dalmedex.icebox.icecore.ui.filechooser.loaders.FileLoader;
import com.dalmedex.icebox.icecore.ui.filechooser.loaders.LocalFileSystemFileLoader;
import com.dalmedex.icecloud.filesystems.AbstractCloudFileSystemSource;
import com.dalmedex.icecloud.filesystems.CloudFileSystemException;
import com.dalmedex.icecloud.filesystems.beans.CloudUser;
import com.dalmedex.icecloud.filesystems.events.CloudFileSystemEvents;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingService;
import com.dalmedex.icecloud.filesystems.messages.CloudFileSelectedMessage;
import com.dalmedex.icecloud.filesystems.util.CloudFileSystemUtilities;
import com.ixtazo.LockEntry;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import net.dirtt.utilities.IceOptionPane;
import net.dalmedex.pubsub.BroadcastException;

import org.apache.commons.lang3.StringUtils;

public class GoogleDriveFileSystemSource extends AbstractCloudFileSystemSource {
	
	/**
	 * Set by authenticate; isAuthenticated treats null as logged out, and synchronize uses it for
	 * the list request.
	 */
	private Drive driveService;
	
	
	@Override
	public FileView createFileView() {
		return new GoogleDriveFileView();
	}
	
	@Override
	public FileFilter createFileFilter() {
		return new GoogleDriveFileFilter();
	}
	
	@Override
	public Icon createButtonIcon () {
		return GoogleDriveConstants.DIALOG_ICON_16X16;
	}
	
	@Override
	public String getServiceName () {
		return GoogleDriveConstants.SERVICE_NAME;
	}
	
	@Override
	public boolean preApproveSelection (ActionEvent e, File f) {
		boolean valid = super.preApproveSelection(e, f);
		
		// The event source is assumed to be the JFileChooser; its dialog type decides which of the
		// checks below apply.
		JFileChooser fileChooser = (JFileChooser)e.getSource();
		
		// A save name is checked with the ".ice" that processSelectedFile will add to it.
		if (fileChooser.getDialogType() == JFileChooser.SAVE_DIALOG && !f.isDirectory() && !f.getName().endsWith(".ice")) {
			f = new File(f.getParentFile(), f.getName() + ".ice");
		}
		
		// isSpecialFolder matches by substring, so a parent named "My Starred Items" is refused as
		// well as "Starred".
		if (valid && fileChooser.getDialogType() == JFileChooser.SAVE_DIALOG && GoogleDriveFileSystemUtilities.isSpecialFolder(f.getParentFile())) {
			IceOptionPane.showMessageDialog(fileChooser, "Please select a different folder.", "Google Drive Error", JOptionPane.ERROR_MESSAGE);
			valid = false;
		}
		// Read-only means the cached Drive metadata marks the file not editable; a new name with
		// no mapping passes this check.
		if (valid && fileChooser.getDialogType() == JFileChooser.SAVE_DIALOG && GoogleDriveFileSystemUtilities.isReadOnlyFile(f)) {
			IceOptionPane.showMessageDialog(fileChooser, String.format("%s is a read-only file. Please select a different file.", f.getName()), "Google Drive Error", JOptionPane.ERROR_MESSAGE);
			valid = false;
		}
		
		// Only an explicit Yes keeps the open valid; No, closing the dialog or any other answer
		// rejects it.
		if (valid && fileChooser.getDialogType() == JFileChooser.OPEN_DIALOG && GoogleDriveFileSystemUtilities.isReadOnlyFile(f)) {
			int response = JOptionPane.showConfirmDialog(fileChooser, "File is marked as read-only, are you sure you want to open the file in read-only mode?", "Read-only warning", JOptionPane.YES_NO_OPTION);
			switch (response) {
				case JOptionPane.YES_OPTION: valid = true; break;
				case JOptionPane.NO_OPTION: valid = false; break;
				case JOptionPane.CLOSED_OPTION: valid = false; break;
				default: valid = false; break;
			}
		}
		
		// Runs for both dialog types after the other checks; a null entry, including one stored as
		// null during sync, means no lock and no prompt.
		if (valid) {
			LockEntry lockEntry = GoogleDriveFileSystemMappings.getInstance().getFileLocksByPath().get(f.getAbsolutePath());
			if (lockEntry != null) {
				CloudUser currentUser = CloudFileSystemUtilities.getCurrentUser();
				// The answer from the locking service's override prompt becomes the result.
				valid = CloudFileLockingService.getInstance().promptForLockOverride(currentUser.getName(), currentUser.getEmail(), lockEntry, fileChooser);
			}
		}
		
		return valid;
	}
	
	@Override
	public FileFuture processSelectedFile (File f, int type) {
		FileLoader loader = null;
		if (type == JFileChooser.OPEN_DIALOG) {
			// gFile is null if synchronize never mapped this path.
			com.google.api.services.drive.model.File gFile = GoogleDriveFileSystemMappings.getInstance().getFilesByPath().get(f.getAbsolutePath());
			loader = new GoogleFileSystemFileLoader(gFile, f);
		}
		if (type == JFileChooser.SAVE_DIALOG) {
			// This is the same .ice rule as in preApproveSelection, so the name that was approved
			// is the name that is saved; saves use the local loader on that path.
			if (!f.isDirectory() && !f.getName().endsWith(".ice")) {
				f = new File(f.getParentFile(), f.getName() + ".ice");
			}
			loader = new LocalFileSystemFileLoader(f);
		}
		
		try {
			// The message carries a new GoogleDriveFileSystemContext, whose createUploadTask later
			// maps the path back to Drive metadata. Broadcast failures are only printed and do not
			// stop the future from being returned.
			IceBoxEventBroadcaster.get().publish(CloudFileSystemEvents.CLOUD_FILE_SELECTED, new CloudFileSelectedMessage(f, new GoogleDriveFileSystemContext()));
			
		} catch (BroadcastException be) {
			for (Throwable e : be.getThrowables()) {
				e.printStackTrace();
			}
		}
		
		return new FileFuture(loader);
	}
	
	@Override
	protected void authenticate () 
			throws CloudFileSystemException {
		
		try {
			// An IOException from the service is rethrown as CloudFileSystemException.
			driveService = GoogleDriveService.getInstance().getDriveService();
			
		} catch (IOException ie) {
			throw new CloudFileSystemException(ie);
		}
	}
	
	@Override
	protected boolean isAuthenticated () {
		// logout does not clear driveService, so after it the result rests on the service's own
		// login state.
		return driveService != null && GoogleDriveService.getInstance().isLoggedIn();
	}
	
	@Override
	protected void logout () 
			throws CloudFileSystemException {
		GoogleDriveService.getInstance().logout();
	}
	
	@Override
	protected File createLocalSyncRoot() {
		return GoogleDriveConstants.GOOGLE_DRIVE_SYNC_DIRECTORY;
	}
	
	@Override
	protected void synchronize (File syncRoot) throws CloudFileSystemException {
		try {
			// clear out existing files in the "Google Drive" directory
			CloudFileSystemUtilities.cleanDirectory(syncRoot);
			
			// clear out the cached mappings
			GoogleDriveFileSystemMappings.getInstance().clear();
			
			// Used below to decide whether a shared entry was shared by someone else.
			User currentUser = GoogleDriveService.getInstance().getCurrentUser();
				
			// create a list of all files and directories
			// classify them into "folders" and "files"
			// store a list of filePaths that we make from that
			
			List<com.google.api.services.drive.model.File> entries = new ArrayList<com.google.api.services.drive.model.File>();
			
			// A default list request with no query, read page by page using the next-page token.
			Drive.Files.List request = driveService.files().list();

			do {
				FileList files = request.execute();

				entries.addAll(files.getItems());
				// The loop stops when the next token is null or empty; each page's items are
				// appended in order.
				request.setPageToken(files.getNextPageToken());
			} while (request.getPageToken() != null && request.getPageToken().length() > 0);
			
			for (com.google.api.services.drive.model.File gFile : entries) {
				
				// Classification is by MIME type only; every entry also goes into allEntriesById,
				// which drives the path pass below.
				if (gFile.getMimeType().equals(GoogleDriveConstants.GOOGLE_FOLDER_MIME_TYPE)) {
					System.out.println("FOLDER: " + gFile.getTitle());
					GoogleDriveFileSystemMappings.getInstance().getFoldersById().put(gFile.getId(), gFile);
				}
				else {
					System.out.println("FILE: " + gFile.getTitle());
					GoogleDriveFileSystemMappings.getInstance().getFilesById().put(gFile.getId(), gFile);
				}
				GoogleDriveFileSystemMappings.getInstance().getAllEntriesById().put(gFile.getId(), gFile);
			}
			
			// get IceCLOUD lock info for each file
			Map <String, LockEntry> lockMap = CloudFileLockingService.getInstance().getFileLockInfo(new ArrayList<String>(GoogleDriveFileSystemMappings.getInstance().getFilesById().keySet()));
			
			// Lock info was requested for file ids only, so folders get no lock entries. The
			// HashMap order is arbitrary, but each path is rebuilt from its own parents and mkdirs
			// creates ancestors, so order does not affect the layout.
			Iterator<Entry<String, com.google.api.services.drive.model.File>> it = GoogleDriveFileSystemMappings.getInstance().getAllEntriesById().entrySet().iterator();
			
			while (it.hasNext()) {
				Entry<String, com.google.api.services.drive.model.File> entry = it.next();
				
				String id = entry.getKey();
				com.google.api.services.drive.model.File gFile = entry.getValue();
				
				// Decides whether this entry becomes a directory or an empty file.
				boolean isDirectory = GoogleDriveFileSystemMappings.getInstance().getFoldersById().containsKey(id);
				
				// build the full path of the file
				StringBuilder path = new StringBuilder();
				// The path is built leaf first by prepending ancestor titles along the first
				// parent only. The chain stops at the first parent id not among the listed
				// folders, such as the Drive root. Example: plan.ice in B, whose parent A sits
				// under root, gives A/B/plan.ice.
				path.append(gFile.getTitle());
				
				if (!gFile.getParents().isEmpty()) {
					com.google.api.services.drive.model.File currentParent = GoogleDriveFileSystemMappings.getInstance().getFoldersById().get(gFile.getParents().get(0).getId());
					while (currentParent != null) {
						path.insert(0, currentParent.getTitle() + File.separator);
						
						if (!currentParent.getParents().isEmpty()) {
							currentParent = GoogleDriveFileSystemMappings.getInstance().getFoldersById().get(currentParent.getParents().get(0).getId());
						}
						else {
							currentParent = null;
						}
					}
				}
				
				String specialFolder = null;
				// Each entry gets at most one special folder, in the order starred, trashed,
				// shared; a starred file that is also trashed goes under Starred.
				if (gFile.getLabels().getStarred()) {
					specialFolder = GoogleDriveConstants.SPECIAL_FOLDER_STARRED;
				}
				else if (gFile.getLabels().getTrashed()) {
					specialFolder = GoogleDriveConstants.SPECIAL_FOLDER_TRASHED;
				}
				else if (gFile.getShared()) {
					User sharingUser = gFile.getSharingUser();
					// A shared entry goes under "Shared with me" only when a sharing user is known
					// and that user's email differs from the current user's.
					if (sharingUser != null && !sharingUser.getEmailAddress().equals(currentUser.getEmailAddress())) {
						specialFolder = GoogleDriveConstants.SPECIAL_FOLDER_SHARED;
					}
				}
				
				if (specialFolder != null) {
					// The special folder becomes the top segment: a starred A/plan.ice becomes
					// Starred/A/plan.ice.
					path.insert(0, specialFolder + File.separator);
				}
				
				File iceFile = new File(syncRoot, path.toString());
				
				// entries whose paths resolve outside of the sync root, or whose titles hold a path
				// separator and so would not be the local name, are skipped
				if (!isInsideDirectory(syncRoot, iceFile) || !iceFile.getName().equals(gFile.getTitle())) {
					continue;
				}
				
				// Missing ancestor directories are created before the name check, so they exist
				// even when this entry is then skipped.
				iceFile.getParentFile().mkdirs();
				
				// entries whose names are not valid local file names are skipped
				if (!containsInvalidCharacters(iceFile.getName())) {
					if (isDirectory) {
						iceFile.mkdir();
						
						// The upload context uses this map to find the parent id for new files.
						GoogleDriveFileSystemMappings.getInstance().getFoldersByPath().put(iceFile.getAbsolutePath(), gFile);
					}
					else {
						// An empty placeholder. Two Drive files with the same title under the same
						// folder share one local path, and whichever comes later in iteration
						// order wins in the path maps.
						if (!iceFile.exists()) {
							iceFile.createNewFile();
						}
						
						// Files the user cannot edit are also marked read-only on the local disk.
						if (iceFile.exists() && !gFile.getEditable()) {
							iceFile.setReadOnly();
						}
						
						GoogleDriveFileSystemMappings.getInstance().getFilesByPath().put(iceFile.getAbsolutePath(), gFile);
						
						// The value may be null when the lock service had no entry for this id;
						// readers treat null as unlocked.
						GoogleDriveFileSystemMappings.getInstance().getFileLocksById().put(gFile.getId(), lockMap.get(gFile.getId()));
						GoogleDriveFileSystemMappings.getInstance().getFileLocksByPath().put(iceFile.getAbsolutePath(), lockMap.get(gFile.getId()));
					}
				}
			}	
			
		} catch (IOException ie) {
			throw new CloudFileSystemException(ie);
		}
	}
	
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
		// such as "Google Drive2" from matching the prefix "Google Drive".
		String directoryPath = directory.getCanonicalPath();
		if (!directoryPath.endsWith(File.separator)) {
			directoryPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(directoryPath);
	}
	
	public boolean containsInvalidCharacters(String string) {
		// These nine are the characters Windows forbids in file names, so a title such as "a:b" is
		// skipped on every platform.
		String invalidCharacters = "\\/:*?\"<>|";
		return StringUtils.containsAny(string, invalidCharacters.toCharArray());
	}
	
	@Override
	public String getName () {
		return GoogleDriveConstants.SERVICE_NAME;
	}
}
