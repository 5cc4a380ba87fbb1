/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.icebox;

import com.dalmedex.icebox.icecore.ui.filechooser.sources.FileSystemSource;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.dirtt.icelib.main.Solution;

/**
 * The host's process-wide parts: its main panel, its frame and the open document.
 */
public class IceBoxApp {

    private static MainPanel mainPanel;
    private static final Solution SOLUTION = new Solution();

    public static synchronized MainPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new MainPanel();
        }
        return mainPanel;
    }

    public static JFrame getAAppFrame() {
        return getMainPanel().getMainFrame();
    }

    public static Solution getCurrentSolution() {
        return SOLUTION;
    }

    /**
     * Shows the main window, whose Open and Save dialogs offer the given file system sources.
     */
    public static void start(List<FileSystemSource> sources) throws Exception {
        SwingUtilities.invokeAndWait(() -> getMainPanel().showWindow(sources));
    }
}
