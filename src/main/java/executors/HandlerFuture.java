/*
 * Schedules a Callable on an Android Handler after a delay and exposes the result as a
 * PendingResult. The constructor builds the future from a PluginHelper that wraps this object, the
 * handler and the callable, then posts itself. When the post fires, run completes the future
 * through the Completer held in completerRef.
 */
package executors;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import app.plugin.PluginHelper;
import futures.Completer;
import results.PendingResult;
import util.FutureAdapters;

/** Runs a Callable on a Handler after a delay; future completes with its result. */
public final class HandlerFuture implements Runnable {
    /**
     * Holds the Completer that run uses; run empties it, so the future is completed at most once
     * from here.
     */
    public final AtomicReference<Completer> completerRef = new AtomicReference<>();
    public final PendingResult future;
    private final Callable callable;

    public HandlerFuture(Handler handler, Callable callable, long delayMillis) {
        this.callable = callable;
        future = FutureAdapters.create(new PluginHelper(this, handler, callable));
        handler.postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        // getAndSet(null) means a second run, or a run with no completer stored, does nothing.
        Completer completer = completerRef.getAndSet(null);
        // A future that is already cancelled skips the call entirely, so the callable does not
        // run.
        if (completer != null && !future.isCancelled()) {
            try {
                completer.set(callable.call());
            } catch (Exception e) {
                // Only Exceptions become failures of the future; an Error thrown by the callable
                // propagates out of run.
                completer.setException(e);
            }
        }
    }
}
