/*
 * Wraps a volatile CreationState field. compareAndSet goes through one shared
 * AtomicReferenceFieldUpdater and swaps the state only when it still holds the expected one.
 */
package atomics;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import session.CreationState;

/** An atomic reference to a creation state. */
public final class StateRef {
    public static final AtomicReferenceFieldUpdater<StateRef, CreationState> UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(StateRef.class, CreationState.class, "state");

    /**
     * The updater finds this field by name at class load, so it must stay volatile and keep the
     * name "state".
     */
    volatile CreationState state;

    public StateRef(CreationState state) {
        this.state = state;
    }

    public boolean compareAndSet(CreationState expected, CreationState update) {
        return UPDATER.compareAndSet(this, expected, update);
    }
}
