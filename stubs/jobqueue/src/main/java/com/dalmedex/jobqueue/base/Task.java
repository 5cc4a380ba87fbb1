/* Working replacement for the job-queue library (com.dalmedex.jobqueue): only what this plug-in calls of it. */
package com.dalmedex.jobqueue.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One step of a job. A persisted task is rebuilt through its (String id, String name) constructor
 * and then given its persisted fields back.
 */
public abstract class Task {

    private final String id;
    private final String name;
    private volatile int progressPercent;

    public Task(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    protected void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    protected abstract void executeTask();

    protected abstract void persistFields(Document doc, Element taskElement);

    protected abstract void loadFields(Document doc, Element taskElement);

    protected Element createTextElement(Document doc, String name, String text) {
        Element element = doc.createElement(name);
        element.setTextContent(text);
        return element;
    }

    protected String loadTextElement(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    void execute() {
        setProgressPercent(0);
        executeTask();
        setProgressPercent(100);
    }

    Element toElement(Document doc) {
        Element element = doc.createElement("task");
        element.setAttribute("class", getClass().getName());
        element.setAttribute("id", id);
        element.setAttribute("name", name);
        persistFields(doc, element);
        return element;
    }

    static Task fromElement(Document doc, Element element) throws ReflectiveOperationException {
        Class<?> type = Class.forName(element.getAttribute("class"), true, Thread.currentThread().getContextClassLoader());
        Task task = (Task) type.getConstructor(String.class, String.class).newInstance(element.getAttribute("id"), element.getAttribute("name"));
        task.loadFields(doc, element);
        return task;
    }
}
