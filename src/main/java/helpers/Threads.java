/*
 * Fails fast with IllegalStateException when called off the application's main thread.
 */
package helpers;

import util.ThreadChecks;

public final class Threads {
    private Threads() {
    }

    public static void checkMainThread() {
        Checks.checkState("Not in application's main thread", ThreadChecks.isMainThread());
    }
}
