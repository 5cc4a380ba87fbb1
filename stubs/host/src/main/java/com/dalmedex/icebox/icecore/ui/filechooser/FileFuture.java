/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.ui.filechooser;

import com.dalmedex.icebox.icecore.ui.filechooser.loaders.FileLoader;

import java.io.File;

/**
 * The file a source's loader gives, loaded on the first get.
 */
public class FileFuture {

    private final FileLoader loader;
    private File file;

    public FileFuture(FileLoader loader) {
        this.loader = loader;
    }

    public synchronized File get() {
        if (file == null) {
            file = loader.load();
        }
        return file;
    }
}
