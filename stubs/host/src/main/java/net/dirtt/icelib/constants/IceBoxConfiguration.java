/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.icelib.constants;

/**
 * The registered user, set per run with -Dice.user.name, -Dice.user.company and -Dice.user.email.
 */
public class IceBoxConfiguration {

    public static String getName() {
        return System.getProperty("ice.user.name", System.getProperty("user.name"));
    }

    public static String getCompany() {
        return System.getProperty("ice.user.company", "");
    }

    public static String getEmail() {
        return System.getProperty("ice.user.email", getName() + "@localhost");
    }
}
