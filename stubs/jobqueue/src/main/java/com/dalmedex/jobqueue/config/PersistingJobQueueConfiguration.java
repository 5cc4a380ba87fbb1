/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.config;

import com.dalmedex.jobqueue.strategy.JobQueueingStrategy;

import java.io.File;

public class PersistingJobQueueConfiguration {

    private String queueName = "Job Queue";
    private File dataStoreDirectory;
    private JobQueueingStrategy queueingStrategy = (scheduled, queued) -> new java.util.ArrayList<>();

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public File getDataStoreDirectory() {
        return dataStoreDirectory;
    }

    public void setDataStoreDirectory(File dataStoreDirectory) {
        this.dataStoreDirectory = dataStoreDirectory;
    }

    public JobQueueingStrategy getQueueingStrategy() {
        return queueingStrategy;
    }

    public void setQueueingStrategy(JobQueueingStrategy queueingStrategy) {
        this.queueingStrategy = queueingStrategy;
    }
}
