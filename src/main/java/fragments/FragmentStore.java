/*
 * Keeps a fragment manager's active fragments in a list.
 */
package fragments;

import java.util.ArrayList;
import java.util.List;

/** The fragments of a fragment manager. */
public final class FragmentStore {
    public final int kind;
    private final ArrayList<FragmentRecord> active = new ArrayList<>();

    public FragmentStore(int kind) {
        this.kind = kind;
    }

    /** The active fragments, live. */
    public List<FragmentRecord> getActiveFragments() {
        // Returns the backing list itself, not a copy, so the caller sees later changes and its
        // own changes reach the store.
        return active;
    }
}
