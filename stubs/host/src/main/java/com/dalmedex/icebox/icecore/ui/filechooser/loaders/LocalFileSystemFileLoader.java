/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.ui.filechooser.loaders;

import java.io.File;

public class LocalFileSystemFileLoader implements FileLoader {

    private final File file;

    public LocalFileSystemFileLoader(File file) {
        this.file = file;
    }

    @Override
    public File load() {
        return file;
    }
}
