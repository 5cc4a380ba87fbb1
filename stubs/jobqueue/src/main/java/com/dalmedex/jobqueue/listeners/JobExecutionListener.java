/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.listeners;

public interface JobExecutionListener {

    void onJobStarted(JobEvent event);

    void onJobCompleted(JobEvent event);

    void onJobCancelled(JobEvent event);

    void onJobFailed(JobFailedEvent event);
}
