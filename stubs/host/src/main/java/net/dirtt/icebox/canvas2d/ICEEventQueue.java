/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.icebox.canvas2d;

import javax.swing.SwingUtilities;

/**
 * Runs each executable later on the Swing thread.
 */
public class ICEEventQueue {

    public static void scheduleEvent(IceQueueExecutable executable) {
        SwingUtilities.invokeLater(executable::executeTask);
    }
}
