/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.events.messages;

import java.io.File;

/**
 * The file open before a change and the file after it; either may be null.
 */
public class FileChangedMessage {

    private final File oldFile;
    private final File newFile;

    public FileChangedMessage(File oldFile, File newFile) {
        this.oldFile = oldFile;
        this.newFile = newFile;
    }

    public File getOldFile() {
        return oldFile;
    }

    public File getNewFile() {
        return newFile;
    }
}
