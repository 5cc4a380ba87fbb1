/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.events.messages;

import java.io.File;

public class FileSavedMessage {

    private final File file;

    public FileSavedMessage(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
