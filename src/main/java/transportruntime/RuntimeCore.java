/*
 * Holds the services that every transport shares: a wall clock, a monotonic clock, the backend
 * registry, the event store handle and the client. Every reference is final and set once, so
 * transports built on the same core see the same services.
 */
package transportruntime;

import backends.BackendRegistry;
import callbacks.Callback;
import resources.StoreHandle;
import tasks.ClientProvider;

/** What transports share: the two clocks, the backends, the event store and the client. */
public final class RuntimeCore {
    public final Callback wallClock;
    public final Callback monotonicClock;
    public final BackendRegistry backends;
    public final StoreHandle store;
    public final ClientProvider client;

    public RuntimeCore(Callback wallClock, Callback monotonicClock, BackendRegistry backends, StoreHandle store, ClientProvider client) {
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.backends = backends;
        this.store = store;
        this.client = client;
    }
}
