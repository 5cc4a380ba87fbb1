/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.ui.filechooser.sources;

import com.dalmedex.icebox.icecore.ui.filechooser.FileFuture;
import com.dalmedex.icebox.icecore.ui.filechooser.MultiFileSystemFileChooser;
import com.dalmedex.icebox.icecore.ui.filechooser.exceptions.FileSystemInitializationException;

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
 * One file system the multi-file-system chooser offers, with a toggle button of its own.
 */
public interface FileSystemSource {

    String getName();

    String createButtonTitle();

    Icon createButtonIcon();

    boolean isInitialized();

    void initialize() throws FileSystemInitializationException;

    FileSystemView createFileSystemView();

    FileView createFileView();

    FileFilter createFileFilter();

    void applyUIManagerProperties(Map<String, Object> uiManagerDefaultsMap);

    void initializeStartupDirectory(JFileChooser fileChooser, MultiFileSystemFileChooser.FileChooserContext context);

    void onFocusGained(ItemEvent source, MultiFileSystemFileChooser.FileChooserContext context);

    void onFocusLost(ItemEvent source, MultiFileSystemFileChooser.FileChooserContext context);

    void onAuxiliaryEvent(ActionEvent source, MultiFileSystemFileChooser.FileChooserContext context);

    boolean preApproveSelection(ActionEvent actionEvent, File selectedFile);

    FileFuture processSelectedFile(File f, int type);
}
