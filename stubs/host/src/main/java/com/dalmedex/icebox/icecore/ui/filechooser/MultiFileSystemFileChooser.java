/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.ui.filechooser;

import com.dalmedex.icebox.icecore.ui.filechooser.exceptions.FileSystemInitializationException;
import com.dalmedex.icebox.icecore.ui.filechooser.sources.FileSystemSource;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * A file chooser over several file system sources, the local one first, each selected by its own
 * toggle button.
 */
public class MultiFileSystemFileChooser extends JFileChooser {

    private final List<FileSystemSource> sources;
    private final FileChooserContext context;
    private final Map<FileSystemSource, JToggleButton> buttons = new LinkedHashMap<FileSystemSource, JToggleButton>();
    private FileSystemSource currentSource;

    /**
     * The context outlives the chooser, so a new chooser opens on the last used source and folder.
     */
    public MultiFileSystemFileChooser(List<FileSystemSource> sources, FileChooserContext context) {
        this.sources = sources;
        this.context = context;
        context.chooser = this;
        JPanel panel = new JPanel(new GridLayout(0, 1));
        ButtonGroup group = new ButtonGroup();
        for (FileSystemSource source : sources) {
            JToggleButton button = new JToggleButton(source.createButtonTitle(), source.createButtonIcon());
            button.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    activate(source, e);
                } else {
                    source.onFocusLost(e, context);
                }
            });
            button.addActionListener(e -> source.onAuxiliaryEvent(e, context));
            group.add(button);
            panel.add(button);
            buttons.put(source, button);
        }
        setAccessory(panel);
        FileSystemSource last = context.lastSource;
        buttons.get(last != null && buttons.containsKey(last) ? last : sources.get(0)).doClick();
    }

    private void activate(FileSystemSource source, ItemEvent event) {
        try {
            if (!source.isInitialized()) {
                source.initialize();
            }
        } catch (FileSystemInitializationException e) {
            e.printStackTrace();
        }
        FileSystemView view = source.isInitialized() ? source.createFileSystemView() : null;
        if (view == null) {
            source.onFocusGained(event, context);
            if (!buttons.get(sources.get(0)).isSelected()) {
                context.goToLocalFileSystem();
            }
            return;
        }
        currentSource = source;
        Map<String, Object> uiManagerDefaults = new HashMap<String, Object>();
        uiManagerDefaults.put("FileChooser.readOnly", Boolean.FALSE);
        source.applyUIManagerProperties(uiManagerDefaults);
        uiManagerDefaults.forEach(UIManager::put);
        setFileSystemView(view);
        updateUI();
        setFileView(source.createFileView());
        resetChoosableFileFilters();
        FileFilter filter = source.createFileFilter();
        if (filter != null) {
            setFileFilter(filter);
        }
        setCurrentDirectory(view.getDefaultDirectory());
        source.initializeStartupDirectory(this, context);
        source.onFocusGained(event, context);
    }

    public FileSystemSource getCurrentSource() {
        return currentSource;
    }

    public JToggleButton getButton(FileSystemSource source) {
        return buttons.get(source);
    }

    /**
     * The selection is approved only when the current source pre-approves it.
     */
    @Override
    public void approveSelection() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, APPROVE_SELECTION);
        if (currentSource.preApproveSelection(event, getSelectedFile())) {
            context.lastSource = currentSource;
            context.lastDirectory = getCurrentDirectory();
            super.approveSelection();
        }
    }

    /**
     * The approved file as the current source delivers it.
     */
    public FileFuture processSelectedFile() {
        return currentSource.processSelectedFile(getSelectedFile(), getDialogType());
    }

    public static class FileChooserContext {

        private MultiFileSystemFileChooser chooser;
        private FileSystemSource lastSource;
        private File lastDirectory;

        public FileSystemSource getLastUsedFileSystemSource() {
            return lastSource;
        }

        public File getLastUsedDirectory() {
            return lastDirectory;
        }

        public void goToLocalFileSystem() {
            chooser.buttons.get(chooser.sources.get(0)).doClick();
        }
    }
}
