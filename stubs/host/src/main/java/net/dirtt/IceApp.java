/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IceApp {

    public static final String MAINSTATE_RESOURCE_BUNDLE = "mainstate";

    /**
     * A JVM system property of the key's name wins over the bundle; a key in neither gives null.
     */
    public static String getPropertyValue(String bundle, String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
