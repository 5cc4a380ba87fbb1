/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.strategy;

import com.dalmedex.jobqueue.base.Job;

import java.util.List;

/**
 * Decides which queued jobs a newly scheduled job replaces.
 */
public interface JobQueueingStrategy {

    List<Job> getJobsToCancel(Job scheduled, List<Job> queuedJobs);
}
