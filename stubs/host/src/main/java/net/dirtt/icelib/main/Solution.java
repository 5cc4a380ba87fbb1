/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.icelib.main;

import java.io.File;

import net.dirtt.utilities.IceFileLockManager;

/**
 * The open document: its folder and name, both null while no file is open. The host holds the
 * open file in its file lock manager.
 */
public class Solution {

    private String iceFilePath;
    private String iceFileName;

    public String getIceFilePath() {
        return iceFilePath;
    }

    public String getIceFileName() {
        return iceFileName;
    }

    public File getFile() {
        return iceFileName == null ? null : new File(iceFilePath, iceFileName);
    }

    public void setFile(File file) {
        if (getFile() != null) {
            IceFileLockManager.getInstance().unlock(getFile());
        }
        if (file != null) {
            IceFileLockManager.getInstance().lock(file);
        }
        iceFilePath = file == null ? null : file.getAbsoluteFile().getParent();
        iceFileName = file == null ? null : file.getName();
    }
}
