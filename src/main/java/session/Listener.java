/*
 * Holds whether a session listener is persistent; this is fixed at construction.
 */
package session;

/** A session listener; a persistent one stays registered. */
public class Listener {
    public final boolean persistent;

    public Listener(boolean persistent) {
        this.persistent = persistent;
    }
}
