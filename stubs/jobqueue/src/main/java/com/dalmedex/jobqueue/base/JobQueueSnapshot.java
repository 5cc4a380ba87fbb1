/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The jobs waiting in a queue at one moment, in the order they will run.
 */
public class JobQueueSnapshot {

    private final List<Job> queuedJobs;

    public JobQueueSnapshot(List<Job> queuedJobs) {
        this.queuedJobs = Collections.unmodifiableList(new ArrayList<Job>(queuedJobs));
    }

    public List<Job> getQueuedJobs() {
        return queuedJobs;
    }
}
