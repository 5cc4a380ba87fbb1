/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.listeners;

import com.dalmedex.jobqueue.base.Job;

public class JobFailedEvent extends JobEvent {

    public JobFailedEvent(Job job) {
        super(job);
    }
}
