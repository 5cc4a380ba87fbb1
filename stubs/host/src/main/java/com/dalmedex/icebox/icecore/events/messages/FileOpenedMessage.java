/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.events.messages;

import java.io.File;

import net.dalmedex.icecore.versioncontrol.ICEFileOpenState;

public class FileOpenedMessage extends FileChangedMessage {

    private final ICEFileOpenState openState;

    public FileOpenedMessage(File oldFile, File newFile, ICEFileOpenState openState) {
        super(oldFile, newFile);
        this.openState = openState;
    }

    public ICEFileOpenState getOpenState() {
        return openState;
    }
}
