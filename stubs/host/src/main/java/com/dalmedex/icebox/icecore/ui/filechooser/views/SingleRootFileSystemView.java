/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.ui.filechooser.views;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A view confined to one directory: it is the only root, home and default directory, and no new
 * folder can be made in it.
 */
public class SingleRootFileSystemView extends FileSystemView {

    private final File root;

    public SingleRootFileSystemView(File root) {
        this.root = root.getAbsoluteFile();
    }

    @Override
    public File createNewFolder(File containingDir) throws IOException {
        throw new IOException("This file system is read-only");
    }

    @Override
    public File[] getRoots() {
        return new File[] { root };
    }

    @Override
    public boolean isRoot(File f) {
        return root.equals(f.getAbsoluteFile());
    }

    @Override
    public boolean isFileSystemRoot(File dir) {
        return isRoot(dir);
    }

    @Override
    public File getHomeDirectory() {
        return root;
    }

    @Override
    public File getDefaultDirectory() {
        return root;
    }

    @Override
    public File getParentDirectory(File dir) {
        return dir == null || isRoot(dir) ? null : super.getParentDirectory(dir);
    }
}
