/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.icelib.main.commandmodules;

import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icebox.icecore.events.messages.FileChangedMessage;
import com.dalmedex.icebox.icecore.events.messages.FileOpenedMessage;
import com.dalmedex.icebox.icecore.ui.filechooser.FileFuture;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import net.dalmedex.icecore.versioncontrol.ICEFileOpenState;
import net.dalmedex.pubsub.BroadcastException;
import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.MainPanel;

/**
 * Opens a file in the host: "ICE File Open Started" with the file open until now, the load, then
 * "ICE File Open Completed" with the outcome.
 */
public class OpenCommand {

    private final MainPanel mainPanel;
    private final File file;
    private final FileFuture future;

    /**
     * The future, when given, loads the file (a cloud download, say); the flags are the host's own
     * and change nothing here.
     */
    public OpenCommand(MainPanel mainPanel, Frame frame, File file, boolean readOnly, FileFuture future,
            boolean addToRecentFiles, boolean showProgress, boolean recovered) {
        this.mainPanel = mainPanel;
        this.file = file;
        this.future = future;
    }

    public void scheduleExecute(CommandModule console) {
        console.schedule(this);
    }

    public void execute() {
        File oldFile = IceBoxApp.getCurrentSolution().getFile();
        publish("ICE File Open Started", new FileChangedMessage(oldFile, file));
        ICEFileOpenState state = ICEFileOpenState.FILE_OPEN_FAILED;
        try {
            File loaded = future != null ? future.get() : file;
            // By the permission bits, since canWrite() is always true for root.
            boolean editable = Files.getPosixFilePermissions(loaded.toPath()).contains(PosixFilePermission.OWNER_WRITE);
            String text = new String(Files.readAllBytes(loaded.toPath()));
            IceBoxApp.getCurrentSolution().setFile(loaded);
            mainPanel.showDocument(text, editable);
            state = ICEFileOpenState.FILE_OPENED_SUCCESSFULLY;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        publish("ICE File Open Completed", new FileOpenedMessage(oldFile, file, state));
    }

    public static void publish(String topic, Object message) {
        try {
            IceBoxEventBroadcaster.get().publish(topic, message);
        } catch (BroadcastException e) {
            e.getThrowables().forEach(Throwable::printStackTrace);
        }
    }
}
