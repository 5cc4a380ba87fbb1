/*
 * A process-wide singleton that listens for application file events and turns them into jobs on
 * the cloud queue. A selection message records, by absolute path, which service context a cloud
 * file came from. A later save of that path copies the file to a read-only temp file and schedules
 * an upload built by that context. Save-as, opening another file, creating a new file, a failed
 * open and application closing each schedule an unlock of the affected cloud file when the current
 * user holds its lock. In those cases the handler waits for the queue before and after scheduling.
 * On closing, the queue is also shut down once the unlock finishes.
 */
package com.dalmedex.icecloud.filesystems;

import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icebox.icecore.events.messages.FileChangedMessage;
import com.dalmedex.icebox.icecore.events.messages.FileOpenedMessage;
import com.dalmedex.icebox.icecore.events.messages.FileSavedAsMessage;
import com.dalmedex.icebox.icecore.events.messages.FileSavedMessage;
import com.dalmedex.icecloud.filesystems.events.CloudFileSystemEvents;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingUtilities;
import com.dalmedex.icecloud.filesystems.messages.CloudFileSelectedMessage;
import com.dalmedex.icecloud.filesystems.queue.CloudFileSystemQueue;
import com.dalmedex.icecloud.filesystems.tasks.CloudFileSystemUnlockTask;
import com.dalmedex.icecloud.filesystems.tasks.CloudFileSystemUploadTask;
import com.dalmedex.icecloud.filesystems.util.CloudFileSystemUtilities;
import com.dalmedex.jobqueue.base.Job;
import com.dalmedex.jobqueue.base.Task;
import com.dalmedex.jobqueue.listeners.JobEvent;
import com.dalmedex.jobqueue.listeners.JobExecutionListener;
import com.dalmedex.jobqueue.listeners.JobFailedEvent;
import com.ixtazo.LockEntry;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icelib.main.Solution;
import net.dirtt.utilities.IceOptionPane;
import net.dalmedex.icecore.versioncontrol.ICEFileOpenState;
import net.dalmedex.pubsub.IceSubscriber;

import org.apache.commons.io.FileUtils;

public class CloudFileSystemTransferHandler {

    private static CloudFileSystemTransferHandler instance;

    /**
     * Keyed by absolute path, with a later selection of the same path replacing the entry. No code
     * here removes entries, so every later save of a recorded path uploads again.
     */
    private Map<String, CloudFileSelectedMessage> scheduledMessages = new HashMap<String, CloudFileSelectedMessage>();

    private CloudFileSystemTransferHandler() {

        // Each subscription pairs one event name with the handler that checks for that name;
        // open-started and new share one handler.
        IceBoxEventBroadcaster.get().subscribe(CloudFileSystemEvents.CLOUD_FILE_SELECTED, new CloudFileSelectedHandler());
        IceBoxEventBroadcaster.get().subscribe("ICE File Save Completed", new SaveCompletedHandler());
        IceBoxEventBroadcaster.get().subscribe("ICE File Save As Completed", new SaveAsCompletedHandler());

        IceBoxEventBroadcaster.get().subscribe("ICE File Open Started", new CheckinOnFileChangedHandler());
        IceBoxEventBroadcaster.get().subscribe("ICE File Open Completed", new CheckinOnFileOpenFailedHandler());
        IceBoxEventBroadcaster.get().subscribe("ICE File New", new CheckinOnFileChangedHandler());
        IceBoxEventBroadcaster.get().subscribe("ICE Closing", new CheckinOnShutdownFileHandler());

    }

    /**
     * Creates the instance and its subscriptions on the first call only; later calls return the
     * same object.
     */
    public static CloudFileSystemTransferHandler getInstance() {
        if (instance == null) {
            instance = new CloudFileSystemTransferHandler();
        }
        return instance;
    }

    private void scheduleUnlockFile(File cloudFile) {
        LockEntry lockEntry = CloudFileLockingUtilities.getLockInfoForFile(cloudFile);
        // With no lock, or a lock held by another user, nothing is scheduled and nothing is
        // reported.
        if (lockEntry != null && CloudFileLockingUtilities.lockBelongsToCurrentUser(lockEntry)) {

            // The unlock job is keyed by the lock's file key, while upload jobs are keyed by the
            // file's absolute path.
            Job job = new Job(lockEntry.getFileKey(), "Unlock: " + cloudFile.getName());
            job.addTask(new CloudFileSystemUnlockTask(lockEntry));
            job.addJobExecutionListener(new CloudFileSystemJobListener());
            CloudFileSystemQueue.getInstance().schedule(job);
        }
    }

    private void submitFileOnSave(File cloudFile) {
        // Files never announced by a selection message are not uploaded.
        CloudFileSelectedMessage info = scheduledMessages.get(cloudFile.getAbsolutePath());
        if (info != null) {

            File iceFile;
            try {
                // For service "S" and file "plan.ice", the temp name starts with
                // "CloudSync_S_plan.ice", then a generated part, and ends in ".ice".
                iceFile = File.createTempFile("CloudSync_" + info.getContext().getServiceName() + "_" + cloudFile.getName(), ".ice");
                // The upload works from this snapshot, so later changes to the mirrored file do
                // not change what is sent; `true` keeps the file date.
                FileUtils.copyFile(cloudFile, iceFile, true);
                iceFile.setReadOnly();

                // Submit to cloudFileSystemQueue
                CloudFileSystemUploadTask uploadTask = info.getContext().createUploadTask(cloudFile, iceFile);

                Job job = new Job(cloudFile.getAbsolutePath(), "Upload: " + cloudFile.getName());
                // The job API takes a `Task`, so the upload task is cast to `Task` here.
                job.addTask((Task) uploadTask);
                job.addJobExecutionListener(new CloudFileSystemJobListener());

                CloudFileSystemQueue.getInstance().schedule(job);

            } catch (IOException e) {
                // On an I/O failure no job is scheduled, so the user is told the save did not go
                // to the cloud.
                e.printStackTrace();
                IceOptionPane.showMessageDialog(IceBoxApp.getMainPanel(), String.format("%s could not be uploaded to %s. Please save your work locally.", cloudFile.getName(), info.getContext().getServiceName()), "Filesystem Error", JOptionPane.ERROR_MESSAGE);
            }

        }

    }

    private class CloudFileSystemJobListener implements JobExecutionListener {
        @Override
        public void onJobStarted(JobEvent event) {
            // Start and completion are only logged; cancelled and failed jobs get no handling.
            System.out.println("Started - " + event.getJob().getName());
        }

        @Override
        public void onJobCompleted(JobEvent event) {
            System.out.println("Complete - " + event.getJob().getName());
        }

        @Override
        public void onJobCancelled(JobEvent event) {
        }

        @Override
        public void onJobFailed(JobFailedEvent event) {
        }
    }

    private class CloudFileSelectedHandler implements IceSubscriber {
        @Override
        public void receive(String messageType, Object message) {
            if (messageType.equals(CloudFileSystemEvents.CLOUD_FILE_SELECTED)) {
                CloudFileSelectedMessage fileSelectedMessage = (CloudFileSelectedMessage) message;
                // A null message is ignored, so nothing is recorded.
                if (fileSelectedMessage != null) {
                    scheduledMessages.put(fileSelectedMessage.getFile().getAbsolutePath(), fileSelectedMessage);
                }
            }
        }
    }

    private class SaveCompletedHandler implements IceSubscriber {
        @Override
        public void receive(String messageType, Object message) {
            if (messageType.equals("ICE File Save Completed")) {
                FileSavedMessage savedFileMessage = (FileSavedMessage) message;
                File cloudFile = savedFileMessage.getFile();
                if (cloudFile != null) {

                    CloudFileSelectedMessage info = scheduledMessages.get(cloudFile.getAbsolutePath());
                    if (info != null) {
                        // The prompt comes before scheduling, and the answer only decides whether
                        // this thread then blocks until the queue is done.
                        boolean saveInBackground = CloudFileSystemUtilities.promptForSaveInBackground(info.getContext().getServiceName());

                        submitFileOnSave(cloudFile);

                        if (!saveInBackground) {
                            CloudFileSystemUtilities.waitForCloudSynchronizeCompletion();
                        }

                    }
                }
            }
        }
    }

    /**
     * Uploads the new file and unlocks the old file
     */
    private class SaveAsCompletedHandler implements IceSubscriber {
        @Override
        public void receive(String messageType, Object message) {
            if (messageType.equals("ICE File Save As Completed")) {
                FileSavedAsMessage savedFileMessage = (FileSavedAsMessage) message;
                File oldFile = savedFileMessage.getOldFile();
                File newFile = savedFileMessage.getNewFile();

                // The upload still happens only if the new path was recorded by a selection
                // message.
                if (newFile != null && CloudFileSystemUtilities.isCloudFile(newFile)) {
                    submitFileOnSave(newFile);
                }
                // The first wait lets pending jobs, such as the new file's upload, finish before
                // the old lock is released. The second wait makes the unlock complete before the
                // handler returns. The unlock is skipped when the file is saved under the same
                // name.
                if (oldFile != null && !oldFile.equals(newFile) && CloudFileSystemUtilities.isCloudFile(oldFile)) {
                    CloudFileSystemUtilities.waitForCloudSynchronizeCompletion();
                    scheduleUnlockFile(oldFile);
                    CloudFileSystemUtilities.waitForCloudSynchronizeCompletion();
                }
            }
        }
    }

    private class CheckinOnFileChangedHandler implements IceSubscriber {
        @Override
        public void receive(String messageType, Object message) {
            // When another file is opened or a new one is created, the cloud file being left is
            // unlocked.
            if (messageType.equals("ICE File Open Started") || messageType.equals("ICE File New")) {
                FileChangedMessage fileChangedMessage = (FileChangedMessage) message;
                File oldFile = fileChangedMessage.getOldFile();
                if (oldFile != null && CloudFileSystemUtilities.isCloudFile(oldFile)) {
                    CloudFileSystemUtilities.waitForCloudSynchronizeCompletion();
                    scheduleUnlockFile(oldFile);
                    CloudFileSystemUtilities.waitForCloudSynchronizeCompletion();
                }
            }
        }
    }

    private class CheckinOnFileOpenFailedHandler implements IceSubscriber {
        @Override
        public void receive(String messageType, Object message) {
            if (messageType.equals("ICE File Open Completed")) {
                FileOpenedMessage fileOpenedMessage = (FileOpenedMessage) message;
                // Only a failed open leads to an unlock here, and it releases the current user's
                // lock on the cloud file that did not open.
                if (!fileOpenedMessage.getOpenState().equals(ICEFileOpenState.FILE_OPENED_SUCCESSFULLY)) {
                    File newFile = fileOpenedMessage.getNewFile();
                    if (newFile != null && CloudFileSystemUtilities.isCloudFile(newFile)) {
                        CloudFileSystemUtilities.waitForCloudSynchronizeCompletion();
                        scheduleUnlockFile(newFile);
                        CloudFileSystemUtilities.waitForCloudSynchronizeCompletion();
                    }
                }
            }
        }
    }

    private class CheckinOnShutdownFileHandler implements IceSubscriber {
        @Override
        public void receive(String messageType, Object message) {
            if (messageType.equals("ICE Closing")) {
                File cloudFile = null;
                Solution solution = IceBoxApp.getCurrentSolution();
                // The path and the name must both be non-empty; otherwise no file is unlocked and
                // the queue is not shut down.
                if (solution.getIceFilePath() != null && !solution.getIceFilePath().isEmpty() && solution.getIceFileName() != null
                        && !solution.getIceFileName().isEmpty()) {
                    cloudFile = new File(solution.getIceFilePath(), solution.getIceFileName());
                }

                if (cloudFile != null && CloudFileSystemUtilities.isCloudFile(cloudFile)) {

                    CloudFileSystemUtilities.waitForCloudSynchronizeCompletion();
                    // The first wait lets uploads that are still queued finish before the unlock
                    // job is added.
                    scheduleUnlockFile(cloudFile);

                    // Wait for the scheduled unlock to finish

                    CloudFileSystemUtilities.waitForCloudSynchronizeCompletion();

                    // Runs only after the unlock wait, and only when the open solution is a cloud
                    // file.
                    CloudFileSystemQueue.getInstance().shutdown();
                }
            }
        }
    }

}
