/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.base;

public interface JobQueue {

    void schedule(Job job);

    void start();

    /**
     * Stops after the running job; queued jobs stay for the next queue.
     */
    void shutdown();

    void waitForQueueCompletion();

    /**
     * 100 when nothing is queued or running, below 100 otherwise.
     */
    int getProgressPercent();

    JobQueueSnapshot createSnapshot();
}
