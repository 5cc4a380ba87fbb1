/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.ui.filechooser.sources;

/**
 * The machine's own file system, the chooser's first source.
 */
public class LocalFileSystemSource extends AbstractFileSystemSource {

    @Override
    public String getName() {
        return "Local";
    }
}
