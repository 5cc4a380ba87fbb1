package com.dalmedex.icecloud.filesystems.queue;

import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icecloud.filesystems.tasks.CloudFileSystemUploadTask;
import com.dalmedex.icecloud.filesystems.util.CloudFileSystemUtilities;
import com.dalmedex.jobqueue.base.Job;
import com.dalmedex.jobqueue.base.JobQueue;
import com.dalmedex.jobqueue.base.JobQueueSnapshot;
import com.dalmedex.jobqueue.base.Task;
import com.dalmedex.jobqueue.config.PersistingJobQueueConfiguration;
import com.dalmedex.jobqueue.impl.PersistingJobQueue;
import com.dalmedex.jobqueue.strategy.CancelIdenticalJobQueueingStrategy;

import java.io.File;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueExecutable;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.icelib.main.commandmodules.OpenCommand;
import net.dalmedex.icebox.utilities.FileUtilities;
import net.dalmedex.pubsub.IceSubscriber;

/**
 * Singleton class for the Cloud Queue.
 * <p/>
 * It is responsible for creating and recovering our persisting job queue to the hard drive.
 * <br/>
 * In order to properly get information about what should be the most recently scheduled upload job,
 * a snapshot of the queue must be taken. 
 * TODO Note that we currently do not look, or properly handle, the Jobs currently in progress.
 */
public class CloudFileSystemQueue {

	/**
	 * The only instance of this class.
	 */
	private static CloudFileSystemQueue instance;
	
	/**
	 * The databank directory that persists the contents for our persisting job queue data.
	 */
	private final static File DATA_STORE_DIR = new File(FileUtilities.getUserRegistrationDirectory(), ".queue");
	
	
	/**
	 * This is null until initialize runs on the ICE Started event. Schedule, waitForCompletion,
	 * shutdown and getProgressPercent all depend on it being set.
	 */
	private JobQueue queue;
	
	private PersistingJobQueueConfiguration configuration;

	
	/**
	 * Private constructor for singleton. We do not initialize the queue until we are sure IceBox has started up.
	 */
	private CloudFileSystemQueue() {
	}
	
	/**
	 * Singleton access to the cloud filesystem queue.
	 * @return The one and only instance of this class.
	 */
	public static CloudFileSystemQueue getInstance() {
		if (instance == null) {
			instance = new CloudFileSystemQueue();
		}
		return instance;
	}
	
	/**
	 * Register to handle the startup of IceBox so that we can initialize our persisting queue and start it. 
	 */
	public static void registerForIceBoxStarted() {
		// This only subscribes; the queue is built and started later in the handler. It must
		// therefore be called before the event is broadcast.
		IceBoxEventBroadcaster.get().subscribe("ICE Started", new ResumeQueueOnIceStartedHandler());
	}
	
	/**
	 * Initialize the queue.
	 */
	private void initialize() {
		// The data store directory is created before the persisting queue is built over it.
		DATA_STORE_DIR.mkdirs();
		configuration = new PersistingJobQueueConfiguration();
		configuration.setQueueName("Cloud Filesystem Queue");
		configuration.setDataStoreDirectory(DATA_STORE_DIR);
		configuration.setQueueingStrategy(new CancelIdenticalJobQueueingStrategy());
		queue = new PersistingJobQueue(configuration);
	}
	
	public void schedule(Job job) {
		queue.schedule(job);
	}

	public void waitForCompletion() {
		queue.waitForQueueCompletion();
	}
	
	public void shutdown() {
		queue.shutdown();
	}
	
	public int getProgressPercent() {
		return queue.getProgressPercent();
	}
	
	/**
	 * A handler that subscribes to startup of IceBox, so that we can initialize our persisting job queue. 
	 */
	private static class ResumeQueueOnIceStartedHandler implements IceSubscriber {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void receive(String topic, Object message) {
			// Any other topic is ignored, so only this event initializes and starts the queue.
			if (topic.equals("ICE Started")) {
				CloudFileSystemQueue cloudQueue = getInstance();
				cloudQueue.initialize();
				
				/*
				 * Only the most recently queued upload is offered for recovery.
			 	 */
				boolean loadRecoveryFile = false;
			
				// The snapshot is taken before start, so the recovery search sees the persisted
				// jobs before any of them runs.
				JobQueueSnapshot snapshot = cloudQueue.queue.createSnapshot();
				Job uploadJob = getMostRecentScheduledUploadJob(snapshot); 
				if (uploadJob != null) {
					CloudFileSystemUploadTask uploadTask = getUploadTaskFromJob(uploadJob);
					loadRecoveryFile = CloudFileSystemUtilities.promptForUploadRecovery(uploadTask);
					if (loadRecoveryFile) {
						// The open is queued on the ICE event queue rather than run here.
						scheduleOpenRecoveredFile(uploadTask.getDataFile());
					}
				}
				// The queue starts whether or not the user accepted recovery, so persisted jobs
				// run in both cases.
				cloudQueue.queue.start();
			}
		}
		
		/**
		 * Schedules a command to open the recovered file automatically.
		 * 
		 * @param recoveredFile The file that contains the latest backup upload state.
		 */
		private void scheduleOpenRecoveredFile(final File recoveredFile) {
			ICEEventQueue.scheduleEvent(new IceQueueExecutable() {
				
				@Override
				public void executeTask() {
					OpenCommand command = new OpenCommand(IceBoxApp.getMainPanel(), IceBoxApp.getMainPanel().getMainFrame(), recoveredFile, false, null, true, true, true);
					command.scheduleExecute(CommandModule.getIceConsole());
				}
			});
		}
		
		/**
		 * Retrieves the most recent scheduled {@link CloudFileSystemUploadTask}. It looks through the scheduled jobs 
		 * in the queue from {@link JobQueueSnapshot#getQueuedJobs()}.
		 * 
		 * @param snapshot The current snapshot of the cloud job queue. 
		 * @return The {@link Job} that contains most recent CloudFileSystemUploadTask, null if not found.
		 */
		private Job getMostRecentScheduledUploadJob(JobQueueSnapshot snapshot) {
			// Scanning from the end treats the last queued job holding an upload task as the most
			// recent. Jobs already in progress are not examined.
			for (int i = snapshot.getQueuedJobs().size() - 1; i >= 0; i--) {
				Job job = snapshot.getQueuedJobs().get(i);
				if (getUploadTaskFromJob(job) != null) {
					return job;
				}
			}
			return null;
		}
		
		/**
		 * Retrieves a {@link CloudFileSystemUploadTask} from the specified {@link Job}.
		 * 
		 * @param job The job to try to retrieve the task from.
		 * @return The {@link CloudFileSystemUploadTask} from the job, null if not found.
		 */
		private CloudFileSystemUploadTask getUploadTaskFromJob(Job job) {
			// Only the first upload task found in a job is returned.
			for (Task task : job.getTasks()) {
				if (task instanceof CloudFileSystemUploadTask) {
					return (CloudFileSystemUploadTask)task;
				}
			}
			return null;
		}
	}
}
