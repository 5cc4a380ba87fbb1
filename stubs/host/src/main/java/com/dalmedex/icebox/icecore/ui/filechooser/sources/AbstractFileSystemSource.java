/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.ui.filechooser.sources;

import com.dalmedex.icebox.icecore.ui.filechooser.FileFuture;
import com.dalmedex.icebox.icecore.ui.filechooser.MultiFileSystemFileChooser;
import com.dalmedex.icebox.icecore.ui.filechooser.exceptions.FileSystemInitializationException;
import com.dalmedex.icebox.icecore.ui.filechooser.loaders.LocalFileSystemFileLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * Neutral defaults: the machine's own file system, always initialized, approving every selection.
 */
public abstract class AbstractFileSystemSource implements FileSystemSource {

    public String createButtonTitle() {
        return getName();
    }

    public Icon createButtonIcon() {
        return null;
    }

    public boolean isInitialized() {
        return true;
    }

    public void initialize() throws FileSystemInitializationException {
    }

    public FileSystemView createFileSystemView() {
        return FileSystemView.getFileSystemView();
    }

    public FileView createFileView() {
        return null;
    }

    public FileFilter createFileFilter() {
        return null;
    }

    public void applyUIManagerProperties(Map<String, Object> uiManagerDefaultsMap) {
    }

    public void initializeStartupDirectory(JFileChooser fileChooser, MultiFileSystemFileChooser.FileChooserContext context) {
    }

    public void onFocusGained(ItemEvent source, MultiFileSystemFileChooser.FileChooserContext context) {
    }

    public void onFocusLost(ItemEvent source, MultiFileSystemFileChooser.FileChooserContext context) {
    }

    public void onAuxiliaryEvent(ActionEvent source, MultiFileSystemFileChooser.FileChooserContext context) {
    }

    public boolean preApproveSelection(ActionEvent actionEvent, File selectedFile) {
        return true;
    }

    public FileFuture processSelectedFile(File f, int type) {
        return new FileFuture(new LocalFileSystemFileLoader(f));
    }
}
