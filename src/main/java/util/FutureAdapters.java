/*
 * Adapts a resolver callback into a cancellable pending result.
 */
package util;

import executors.DirectExecutor;
import futures.Completer;
import futures.Resolver;
import results.PendingResult;

public final class FutureAdapters {
    private FutureAdapters() {
    }

    /** A future that the resolver completes; cancelling it completes the completer's cancellation future. */
    public static PendingResult create(Resolver resolver) {
        PendingResult result = new PendingResult();
        Completer completer = new Completer(result);
        // Registered before scheduling, so a cancellation at any point reaches the completer's
        // cancellation future.
        result.addListener(() -> {
            if (result.isCancelled()) {
                completer.cancellationFuture.set(null);
            }
        }, DirectExecutor.INSTANCE);
        try {
            result.label = resolver.scheduleTask(completer);
        } catch (RuntimeException e) {
            result.setException(e);
        }
        return result;
    }
}
