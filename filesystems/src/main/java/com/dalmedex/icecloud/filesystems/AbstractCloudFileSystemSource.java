/*
 * Abstract base for file chooser sources backed by a cloud service, where subclasses supply login,
 * logout, a local sync root and synchronization. `initialize` runs these in order: it logs in if
 * needed, creates a local mirror folder under the shared sync directory, synchronizes it, and
 * wraps it in a single-root view. Focus and auxiliary events from the source's chooser button
 * refresh the button title, keep the user on the local file system while offline, and offer
 * logout. Each construction calls the transfer handler's `getInstance`, so its save, open and
 * close subscriptions are in place before any cloud file is used.
 */
package com.dalmedex.icecloud.filesystems;

import com.dalmedex.icebox.icecore.ui.filechooser.MultiFileSystemFileChooser;
import com.dalmedex.icebox.icecore.ui.filechooser.exceptions.FileSystemInitializationException;
import com.dalmedex.icebox.icecore.ui.filechooser.sources.AbstractFileSystemSource;
import com.dalmedex.icebox.icecore.ui.filechooser.sources.FileSystemSource;
import com.dalmedex.icebox.icecore.ui.filechooser.views.SingleRootFileSystemView;
import com.dalmedex.icecloud.filesystems.util.CloudFileSystemUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

public abstract class AbstractCloudFileSystemSource extends AbstractFileSystemSource {

    /**
     * Cleared on every focus gain or loss and set by the first auxiliary event after that, so only
     * the second and later auxiliary events reach the logout logic.
     */
    private boolean processAuxiliaryEvent;

    /**
     * Stays null until an `initialize` call finishes with an authenticated subclass, so
     * `createFileSystemView` returns null before then.
     */
    private SingleRootFileSystemView fileSystemView;

    public AbstractCloudFileSystemSource() {
        // The returned handler is not kept; the call is made so the singleton gets created and
        // subscribes its event handlers.
        CloudFileSystemTransferHandler.getInstance();
    }

    public FileSystemView createFileSystemView() {
        return fileSystemView;
    }

    /**
     * Needs both a built view and a current login, so after `logout` this turns false even though
     * the old view is kept.
     */
    public boolean isInitialized() {
        return fileSystemView != null && isAuthenticated();
    }

    public void initialize() throws FileSystemInitializationException {
        try {
            // When offline nothing is done and nothing is thrown, so `isInitialized` stays as it
            // was.
            if (CloudFileSystemUtilities.isInternetConnected()) {
                if (!isAuthenticated()) {
                    authenticate();
                }
                // Checked again because `authenticate` can return normally and still leave the
                // source logged out; then no folder or view is made.
                if (isAuthenticated()) {
                    // Only the name of the subclass's root is used, so a root named "sync" becomes
                    // the folder sync inside the shared CloudSync directory.
                    File root = new File(CloudFileSystemConstants.CLOUD_FILESYSTEM_SYNC_DIRECTORY, createLocalSyncRoot().getName());
                    root.mkdirs();
                    // Runs before the view is set, so a `CloudFileSystemException` here leaves
                    // `fileSystemView` unchanged and the source uninitialized.
                    synchronize(root);

                    fileSystemView = new SingleRootFileSystemView(root);
                }
            }
        } catch (CloudFileSystemException e) {
            // Only the unchecked `CloudFileSystemException` is wrapped into the chooser's checked
            // exception; other runtime exceptions pass through as they are.
            throw new FileSystemInitializationException(e);
        }
    }

    @Override
    public void applyUIManagerProperties(Map<String, Object> uiManagerDefaultsMap) {
        super.applyUIManagerProperties(uiManagerDefaultsMap);

        // Put after the `super` call so this read-only value replaces whatever the base class put
        // under the same key.
        uiManagerDefaultsMap.put("FileChooser.readOnly", Boolean.TRUE);
    }

    public final String createButtonTitle() {
        // For a logged-in service named "Cloud" this gives "Cloud (Logged In)"; when logged out it
        // gives "Cloud (Login)".
        return String.format("%s (%s)", getServiceName(), getLoginStatus());
    }

    private String getLoginStatus() {
        if (isAuthenticated()) {
            return "Logged In";
        } else {
            return "Login";
        }
    }

    @Override
    public final void onFocusGained(ItemEvent source, MultiFileSystemFileChooser.FileChooserContext context) {
        super.onFocusGained(source, context);

        // Re-arms the swallowing of the next auxiliary event.
        processAuxiliaryEvent = false;

        if (CloudFileSystemUtilities.isInternetConnected()) {

            AbstractButton component = (AbstractButton) source.getSource();
            component.setText(createButtonTitle());

        } else {
            CloudFileSystemUtilities.promptForCloudServicesUnavailable();
            // Offline, the button title is left unchanged and the chooser is sent back to the
            // local file system after the prompt.
            context.goToLocalFileSystem();
        }

    }

    @Override
    public final void onFocusLost(ItemEvent source, MultiFileSystemFileChooser.FileChooserContext context) {
        super.onFocusLost(source, context);

        // Losing focus also re-arms the swallowing of the next auxiliary event, and the title is
        // refreshed whether or not the machine is online.
        processAuxiliaryEvent = false;
        AbstractButton component = (AbstractButton) source.getSource();
        component.setText(createButtonTitle());
    }

    @Override
    public void onAuxiliaryEvent(ActionEvent source, MultiFileSystemFileChooser.FileChooserContext context) {
        super.onAuxiliaryEvent(source, context);

        if (!processAuxiliaryEvent) {
            // The first auxiliary event after a focus change is ignored.
            processAuxiliaryEvent = true;
            return;
        }

        // A selected aux button offers to log out.
        AbstractButton abstractButton = (AbstractButton) source.getSource();
        ButtonModel buttonModel = abstractButton.getModel();
        // The button's selection state after the event decides the outcome; an unselected button
        // does nothing.
        boolean selected = buttonModel.isSelected();

        if (selected) {
            boolean confirm = CloudFileSystemUtilities.promptForLogout(getServiceName());
            if (confirm) {
                // If `logout` throws, the exception propagates and the chooser stays on this
                // source.
                logout();
                context.goToLocalFileSystem();
            }
        }
    }

    @Override
    public boolean preApproveSelection(ActionEvent actionEvent, File selectedFile) {
        boolean result = super.preApproveSelection(actionEvent, selectedFile);
        // Being offline vetoes the selection even when the base class approved it; when online the
        // base result is returned unchanged.
        if (!CloudFileSystemUtilities.isInternetConnected()) {
            CloudFileSystemUtilities.promptForCloudServicesUnavailable();
            result = false;
        }
        return result;
    }

    @Override
    public void initializeStartupDirectory(JFileChooser fileChooser, MultiFileSystemFileChooser.FileChooserContext context) {
        super.initializeStartupDirectory(fileChooser, context);

        FileSystemSource fileSystemSource = context.getLastUsedFileSystemSource();
        File lastUsedDirectory = context.getLastUsedDirectory();

        if (fileSystemSource != null && lastUsedDirectory != null) {
            // Sources are matched by name, so the last directory is restored only when the
            // last-used source has this source's name.
            if (this.getName().equals(fileSystemSource.getName())) {
                fileChooser.setCurrentDirectory(lastUsedDirectory);
            }
        }
    }

    // Used for the button title and prompts.
    protected abstract String getServiceName();

    // Methods required for initialize
    protected abstract void authenticate() throws CloudFileSystemException;

    protected abstract boolean isAuthenticated();

    protected abstract void logout() throws CloudFileSystemException;

    /**
     * Only the name of the returned file is used by `initialize`.
     */
    protected abstract File createLocalSyncRoot();

    /**
     * Called after the folder has been created with `mkdirs`; it must fill the folder before the
     * view is built over it.
     */
    protected abstract void synchronize(File rootDirectory) throws CloudFileSystemException;

}
