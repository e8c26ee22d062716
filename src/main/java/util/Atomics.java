/*
 * Creates a state reference that starts at the given creation state.
 */
package util;

import atomics.StateRef;
import session.CreationState;

public final class Atomics {
    private Atomics() {
    }

    public static StateRef newRef(CreationState state) {
        return new StateRef(state);
    }
}
