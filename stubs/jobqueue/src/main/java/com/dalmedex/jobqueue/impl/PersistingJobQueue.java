/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.impl;

import com.dalmedex.jobqueue.base.Job;
import com.dalmedex.jobqueue.base.JobQueue;
import com.dalmedex.jobqueue.base.JobQueueSnapshot;
import com.dalmedex.jobqueue.config.PersistingJobQueueConfiguration;
import com.dalmedex.jobqueue.listeners.JobEvent;
import com.dalmedex.jobqueue.listeners.JobExecutionListener;
import com.dalmedex.jobqueue.listeners.JobFailedEvent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * A job queue with one worker that keeps each scheduled job as an XML file in its data store until
 * the job ends, and reloads what is left there when it is built.
 */
public class PersistingJobQueue implements JobQueue {

    private final PersistingJobQueueConfiguration configuration;
    private final LinkedList<Job> queued = new LinkedList<Job>();
    private final Map<Job, File> files = new HashMap<Job, File>();
    private long sequence;
    private Job running;
    private Thread worker;
    private boolean shutdown;

    public PersistingJobQueue(PersistingJobQueueConfiguration configuration) {
        this.configuration = configuration;
        File[] stored = configuration.getDataStoreDirectory().listFiles((dir, name) -> name.endsWith(".xml"));
        Arrays.sort(stored);
        for (File file : stored) {
            sequence = Math.max(sequence, Long.parseLong(file.getName().replace(".xml", "")));
            try {
                Job job = Job.readFrom(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
                queued.add(job);
                files.put(job, file);
            } catch (Exception e) {
                System.err.println("Cannot reload job " + file + ": " + e);
            }
        }
    }

    @Override
    public synchronized void schedule(Job job) {
        for (Job cancelled : configuration.getQueueingStrategy().getJobsToCancel(job, queued)) {
            queued.remove(cancelled);
            files.remove(cancelled).delete();
            notify(cancelled, JobExecutionListener::onJobCancelled, new JobEvent(cancelled));
        }
        File file = new File(configuration.getDataStoreDirectory(), String.format("%019d.xml", ++sequence));
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            job.writeTo(doc);
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot persist job " + job.getName(), e);
        }
        files.put(job, file);
        queued.add(job);
        notifyAll();
    }

    @Override
    public synchronized void start() {
        if (worker == null) {
            worker = new Thread(this::work, configuration.getQueueName());
            worker.setDaemon(true);
            worker.start();
        }
    }

    @Override
    public synchronized void shutdown() {
        shutdown = true;
        notifyAll();
    }

    private void work() {
        while (true) {
            Job job;
            synchronized (this) {
                while (queued.isEmpty() && !shutdown) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (shutdown) {
                    return;
                }
                job = queued.removeFirst();
                running = job;
            }
            notify(job, JobExecutionListener::onJobStarted, new JobEvent(job));
            try {
                job.execute();
                notify(job, JobExecutionListener::onJobCompleted, new JobEvent(job));
            } catch (Throwable t) {
                t.printStackTrace();
                notify(job, JobExecutionListener::onJobFailed, new JobFailedEvent(job));
            }
            synchronized (this) {
                files.remove(job).delete();
                running = null;
                notifyAll();
            }
        }
    }

    private <E> void notify(Job job, BiConsumer<JobExecutionListener, E> call, E event) {
        for (JobExecutionListener listener : job.getJobExecutionListeners()) {
            call.accept(listener, event);
        }
    }

    @Override
    public synchronized void waitForQueueCompletion() {
        while (!queued.isEmpty() || running != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public synchronized int getProgressPercent() {
        if (queued.isEmpty() && running == null) {
            return 100;
        }
        int done = running == null ? 0 : running.getProgressPercent();
        return Math.min(99, done / (queued.size() + 1));
    }

    @Override
    public synchronized JobQueueSnapshot createSnapshot() {
        return new JobQueueSnapshot(queued);
    }
}
