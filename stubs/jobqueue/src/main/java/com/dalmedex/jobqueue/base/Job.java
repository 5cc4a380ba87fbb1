/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.base;

import com.dalmedex.jobqueue.listeners.JobExecutionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A named unit of work: its tasks run in order, and its listeners hear how it went.
 */
public class Job {

    private final String id;
    private final String name;
    private final List<Task> tasks = new ArrayList<Task>();
    private final List<JobExecutionListener> listeners = new CopyOnWriteArrayList<JobExecutionListener>();

    public Job(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void addTask(Task task) {
        tasks.add(task);
    }

    public void addJobExecutionListener(JobExecutionListener listener) {
        listeners.add(listener);
    }

    public List<JobExecutionListener> getJobExecutionListeners() {
        return listeners;
    }

    /**
     * Runs the tasks in order; a task that throws ends the job.
     */
    public void execute() {
        for (Task task : tasks) {
            task.execute();
        }
    }

    public int getProgressPercent() {
        int sum = 0;
        for (Task task : tasks) {
            sum += task.getProgressPercent();
        }
        return tasks.isEmpty() ? 0 : sum / tasks.size();
    }

    public void writeTo(Document doc) {
        Element element = doc.createElement("job");
        element.setAttribute("id", id);
        element.setAttribute("name", name);
        for (Task task : tasks) {
            element.appendChild(task.toElement(doc));
        }
        doc.appendChild(element);
    }

    public static Job readFrom(Document doc) throws ReflectiveOperationException {
        Element element = doc.getDocumentElement();
        Job job = new Job(element.getAttribute("id"), element.getAttribute("name"));
        NodeList taskElements = element.getElementsByTagName("task");
        for (int i = 0; i < taskElements.getLength(); i++) {
            job.addTask(Task.fromElement(doc, (Element) taskElements.item(i)));
        }
        return job;
    }
}
