/*
 * Holds the state that callers share about the camera runtime: its entry table, a lock, the
 * Handler, the initialization state and the pending init and shutdown futures. All of these are
 * public fields set directly by callers.
 */
package camera;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import registry.Entry;
import results.PendingResult;

/** The camera runtime that camera accesses share: its registry, state and lifecycle futures. */
public class CameraRuntime {
    public final EntryTable entryTable = new EntryTable();
    public final Object lock = new Object();
    public final Handler handler;
    /**
     * A new runtime starts uninitialized, with no futures.
     */
    public InitState state = InitState.UNINITIALIZED;
    public PendingResult initFuture;
    public PendingResult shutdownFuture;

    public CameraRuntime(Handler handler) {
        this.handler = handler;
    }

    public static void cancelFuture(PendingResult future) {
        // A null future is skipped; otherwise it is cancelled, with interruption allowed.
        if (future != null) {
            future.cancel(true);
        }
    }

    public static final class EntryTable {
        public final List<Entry> entries = new ArrayList<>();
    }
}
