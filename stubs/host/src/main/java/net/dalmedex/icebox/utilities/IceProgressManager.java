/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dalmedex.icebox.utilities;

import net.dirtt.ProgressStatusOwnerID;
import net.dirtt.icebox.IceBoxApp;

/**
 * Prints the status and shows it in the main window's status line.
 */
public class IceProgressManager {

    private static String message = "";

    public static void startProgressStatus(String text, int maximum, ProgressStatusOwnerID owner) {
        message = text;
        show(text);
    }

    public static void updateProgressStatus(int value, ProgressStatusOwnerID owner) {
        show(message + " " + value + "%");
    }

    public static void hideStatusWindow(ProgressStatusOwnerID owner) {
        show("");
    }

    private static void show(String text) {
        System.out.println("Status: " + text);
        IceBoxApp.getMainPanel().setStatus(text);
    }
}
