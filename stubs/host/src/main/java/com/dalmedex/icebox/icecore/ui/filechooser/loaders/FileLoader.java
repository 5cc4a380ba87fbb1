/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.ui.filechooser.loaders;

import java.io.File;

/**
 * Brings a selected file to where the host can read or write it.
 */
public interface FileLoader {

    File load();
}
