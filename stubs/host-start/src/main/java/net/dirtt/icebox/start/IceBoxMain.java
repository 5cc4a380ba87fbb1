/* Stand-in for the host's start (ICE/IceBox): the main window with the plug-in's Google Drive source. */
package net.dirtt.icebox.start;

import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icebox.icecore.ui.filechooser.sources.FileSystemSource;
import com.dalmedex.icebox.icecore.ui.filechooser.sources.LocalFileSystemSource;
import com.dalmedex.icecloud.filesystems.gdrive.GoogleDriveFileSystemSource;
import com.dalmedex.icecloud.filesystems.queue.CloudFileSystemQueue;

import java.util.Arrays;

import net.dirtt.icebox.IceBoxApp;

/**
 * Starts the host as ICE does around the plug-in: the cloud queue waits for "ICE Started", the main
 * window offers the local file system and Google Drive, then "ICE Started" is published.
 */
public class IceBoxMain {

    public static void main(String[] args) throws Exception {
        CloudFileSystemQueue.registerForIceBoxStarted();
        IceBoxApp.start(Arrays.<FileSystemSource>asList(new LocalFileSystemSource(), new GoogleDriveFileSystemSource()));
        IceBoxEventBroadcaster.get().publish("ICE Started", null);
    }
}
