/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.events.messages;

import java.io.File;

public class FileSavedAsMessage extends FileChangedMessage {

    public FileSavedAsMessage(File oldFile, File newFile) {
        super(oldFile, newFile);
    }
}
