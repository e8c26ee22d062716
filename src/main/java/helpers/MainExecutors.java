/*
 * Static accessors for the shared direct executor and the shared main-thread executor.
 */
package helpers;

import executors.DirectExecutor;
import executors.MainThreadExecutor;

public final class MainExecutors {
    private MainExecutors() {
    }

    public static DirectExecutor directExecutor() {
        return DirectExecutor.INSTANCE;
    }

    public static MainThreadExecutor mainExecutor() {
        return MainThreadExecutor.INSTANCE;
    }
}
