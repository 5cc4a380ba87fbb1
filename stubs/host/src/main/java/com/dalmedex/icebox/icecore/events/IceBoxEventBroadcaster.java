/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package com.dalmedex.icebox.icecore.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalmedex.pubsub.BroadcastException;
import net.dalmedex.pubsub.IceSubscriber;

/**
 * Delivers each message synchronously to every subscriber of its topic.
 */
public class IceBoxEventBroadcaster {

    private static final IceBoxEventBroadcaster INSTANCE = new IceBoxEventBroadcaster();

    private final Map<String, List<IceSubscriber>> subscribers = new ConcurrentHashMap<String, List<IceSubscriber>>();

    public static IceBoxEventBroadcaster get() {
        return INSTANCE;
    }

    public void subscribe(String topic, IceSubscriber subscriber) {
        subscribers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<IceSubscriber>()).add(subscriber);
    }

    /**
     * Every subscriber gets the message; what they throw is gathered into one exception.
     */
    public void publish(String topic, Object message) throws BroadcastException {
        List<Throwable> throwables = new ArrayList<Throwable>();
        for (IceSubscriber subscriber : subscribers.getOrDefault(topic, new ArrayList<IceSubscriber>())) {
            try {
                subscriber.receive(topic, message);
            } catch (Throwable t) {
                throwables.add(t);
            }
        }
        if (!throwables.isEmpty()) {
            throw new BroadcastException(throwables);
        }
    }
}
