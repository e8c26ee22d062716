package androidx.lifecycle;

import windowtracking.ListenerRegistry;

/** The window-layout tracker: its listener registry. */
public final class g0_2 {
    public final ListenerRegistry Q = new ListenerRegistry();
}
