/*
 * Holds layout listeners in a copy-on-write list, so iterating keeps working while entries change.
 */
package windowtracking;

import java.util.concurrent.CopyOnWriteArrayList;

/** The window-layout listeners. */
public final class ListenerRegistry {
    public final CopyOnWriteArrayList<ListenerEntry> listeners = new CopyOnWriteArrayList<>();
}
