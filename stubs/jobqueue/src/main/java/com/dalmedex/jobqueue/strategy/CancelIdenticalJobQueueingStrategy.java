/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.strategy;

import com.dalmedex.jobqueue.base.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * A new job cancels the queued, not yet started jobs that have its id.
 */
public class CancelIdenticalJobQueueingStrategy implements JobQueueingStrategy {

    @Override
    public List<Job> getJobsToCancel(Job scheduled, List<Job> queuedJobs) {
        List<Job> result = new ArrayList<Job>();
        for (Job job : queuedJobs) {
            if (job.getId().equals(scheduled.getId())) {
                result.add(job);
            }
        }
        return result;
    }
}
