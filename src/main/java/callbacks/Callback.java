/*
 * Adds an owner reference to a ClockHolder; the one-argument constructor leaves the owner null.
 */
package callbacks;

import clock.ClockHolder;

/** A callback built with a kind; kinds 29 and 28 are the wall and monotonic clocks. */
public class Callback extends ClockHolder {
    public final Object owner;

    public Callback(int kind) {
        this(null, kind);
    }

    public Callback(Object owner, int kind) {
        super(kind);
        this.owner = owner;
    }
}
