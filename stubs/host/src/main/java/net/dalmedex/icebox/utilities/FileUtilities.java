/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dalmedex.icebox.utilities;

import java.io.File;

public class FileUtilities {

    /**
     * Set per run with -Dice.registrationDir, so that two hosts can run side by side.
     */
    public static File getUserRegistrationDirectory() {
        return new File(System.getProperty("ice.registrationDir", new File(System.getProperty("user.home"), ".icebox").getPath()));
    }
}
