/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.listeners;

import com.dalmedex.jobqueue.base.Job;

public class JobFailedEvent extends JobEvent {

    private final Throwable cause;

    public JobFailedEvent(Job job, Throwable cause) {
        super(job);
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
