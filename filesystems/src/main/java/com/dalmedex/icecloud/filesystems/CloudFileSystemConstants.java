/*
 * Shared constants for the cloud file systems: the local sync directory, file status icons and a
 * progress status owner ID. When the class is loaded, the static block creates the sync directory
 * and deletes everything inside it, so mirrors left from an earlier run are removed. Failures
 * there are printed, not thrown.
 */
package com.dalmedex.icecloud.filesystems;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.dirtt.ProgressStatusOwnerID;
import net.dalmedex.icebox.utilities.FileUtilities;

import org.apache.commons.io.FileUtils;

public class CloudFileSystemConstants {

    /**
     * Lives in the user registration directory; each source's mirror folder is created inside it.
     */
    public static final File CLOUD_FILESYSTEM_SYNC_DIRECTORY = new File(FileUtilities.getUserRegistrationDirectory(), "CloudSync");
    static {
        CLOUD_FILESYSTEM_SYNC_DIRECTORY.mkdirs();
        try {
            // Deletes the contents but keeps the directory itself, and runs once each time the
            // class is loaded.
            FileUtils.cleanDirectory(CLOUD_FILESYSTEM_SYNC_DIRECTORY);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static final int CLOUD_FILESYSTEMS_ENABLED_BIT = 67;

    public static final Icon FILECHOOSER_ICON_FILE_UNLOCKED_16X16 = new ImageIcon(
            CloudFileSystemConstants.class.getClassLoader().getResource("ICEcloud_file_unlocked_16x16.png"));
    public static final Icon FILECHOOSER_ICON_FILE_LOCKED_16X16 = new ImageIcon(
            CloudFileSystemConstants.class.getClassLoader().getResource("ICEcloud_file_locked_16x16.png"));
    public static final Icon FILECHOOSER_ICON_FILE_INACCESSIBLE_16X16 = new ImageIcon(
            CloudFileSystemConstants.class.getClassLoader().getResource("ICEcloud_file_inaccessible_16x16.png"));

    /**
     * An anonymous instance, so only this object's identity identifies cloud status entries;
     * `toString` only gives a readable label.
     */
    public static final ProgressStatusOwnerID CLOUD_FILESYSTEM_STATUS_ID = new ProgressStatusOwnerID() {
        @Override
        public String toString() {
            return "Cloud Filesystem Status ID";
        }
    };

}
