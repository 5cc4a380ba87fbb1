/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.ui.filechooser.exceptions;

public class FileSystemInitializationException extends Exception {

    public FileSystemInitializationException(Throwable cause) {
        super(cause);
    }
}
