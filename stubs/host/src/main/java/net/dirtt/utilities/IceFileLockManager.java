/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.utilities;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The files the host holds open.
 */
public class IceFileLockManager {

    private static final IceFileLockManager INSTANCE = new IceFileLockManager();

    private final Set<File> locked = new HashSet<File>();

    public static IceFileLockManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLocked(File file) {
        return locked.contains(file.getAbsoluteFile());
    }

    public synchronized void lock(File file) {
        locked.add(file.getAbsoluteFile());
    }

    public synchronized void unlock(File file) {
        locked.remove(file.getAbsoluteFile());
    }
}
