/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.icelib.filehandling;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import net.dalmedex.icebox.utilities.FileUtilities;

/**
 * The user's boolean settings, kept in a file in the registration directory.
 */
public class UserConfigurationProperties {

    private static UserConfigurationProperties instance;

    private final File file = new File(FileUtilities.getUserRegistrationDirectory(), "user.properties");
    private final Properties properties = new Properties();

    private UserConfigurationProperties() {
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                properties.load(reader);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized UserConfigurationProperties getInstance() {
        if (instance == null) {
            instance = new UserConfigurationProperties();
        }
        return instance;
    }

    public synchronized boolean getBooleanValue(String key) {
        return Boolean.parseBoolean(properties.getProperty(key));
    }

    public synchronized void setBooleanValue(String key, boolean value) {
        properties.setProperty(key, String.valueOf(value));
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            properties.store(writer, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
