/*
 * Drives lock releases through the host's event bus. The source opens files and takes their locks;
 * then a new-file event, a failed-open event and the closing event are published. Each time, the
 * lock service is asked whether only the current user's lock on that file is gone.
 */
package com.dalmedex.icecloud.filesystems;

import static com.dalmedex.icecloud.filesystems.gdrive.TestHost.syncFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icebox.icecore.events.messages.FileChangedMessage;
import com.dalmedex.icebox.icecore.events.messages.FileOpenedMessage;
import com.dalmedex.icecloud.filesystems.gdrive.GoogleDriveFileSystemSource;
import com.dalmedex.icecloud.filesystems.gdrive.TestHost;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingService;
import com.ixtazo.LockEntry;

import java.io.File;
import java.util.Arrays;

import javax.swing.JFileChooser;

import net.dalmedex.icecore.versioncontrol.ICEFileOpenState;
import net.dirtt.icebox.IceBoxApp;

import org.junit.Test;

/**
 * A new file (the same branch as opening another file), a failed open and closing the host
 * each release the current user's lock on the cloud file, and only that user's.
 */
public class CloudFileSystemTransferHandlerCheckinTest {

    @Test
    public void eachCheckinReleasesTheCurrentUsersLock() throws Exception {
        GoogleDriveFileSystemSource source = TestHost.startSignedIn();

        // Opening Plan.ice, whose key is A2, takes its lock for the configured user.
        File plan = source.processSelectedFile(syncFile("Starred/Plan.ice"), JFileChooser.OPEN_DIALOG).get();
        assertEquals("dana@example.com", lock("A2").getEmail());
        IceBoxEventBroadcaster.get().publish("ICE File New", new FileChangedMessage(plan, null));
        assertNull(lock("A2"));

        File office = source.processSelectedFile(syncFile("Projects/Office.ice"), JFileChooser.OPEN_DIALOG).get();
        IceBoxEventBroadcaster.get().publish("ICE File Open Completed", new FileOpenedMessage(null, office, ICEFileOpenState.FILE_OPEN_FAILED));
        assertNull(lock("A1"));

        // Locked.ice (A9) was locked by another user in startSignedIn(), so the new-file event
        // must leave that lock in place.
        IceBoxEventBroadcaster.get().publish("ICE File New", new FileChangedMessage(syncFile("Locked.ice"), null));
        assertEquals("sam@example.com", lock("A9").getEmail());

        File mine = source.processSelectedFile(syncFile("Mine.ice"), JFileChooser.OPEN_DIALOG).get();
        // Closing is checked with the opened file set as the current solution's file.
        IceBoxApp.getCurrentSolution().setFile(mine);
        IceBoxEventBroadcaster.get().publish("ICE Closing", null);
        assertNull(lock("A5"));
    }

    private static LockEntry lock(String fileKey) {
        // Returns the lock entry for one key, or null when the service reports no lock for it.
        return CloudFileLockingService.getInstance().getFileLockInfo(Arrays.asList(fileKey)).get(fileKey);
    }
}
