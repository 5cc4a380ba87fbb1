/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dalmedex.pubsub;

import java.util.Collection;

public class BroadcastException extends Exception {

    private final Collection<Throwable> throwables;

    public BroadcastException(Collection<Throwable> throwables) {
        super(throwables.size() + " subscriber(s) failed", throwables.iterator().next());
        this.throwables = throwables;
    }

    public Collection<Throwable> getThrowables() {
        return throwables;
    }
}
