/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dalmedex.pubsub;

public interface IceSubscriber {

    void receive(String topic, Object message);
}
