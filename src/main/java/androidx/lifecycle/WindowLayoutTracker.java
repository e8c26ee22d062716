/*
 * Holds one ListenerRegistry, created together with the tracker and never replaced.
 */
package androidx.lifecycle;

import windowtracking.ListenerRegistry;

/** The window-layout tracker: its listener registry. */
public final class WindowLayoutTracker {
    public final ListenerRegistry listenerRegistry = new ListenerRegistry();
}
