/*
 * A future listener that passes the future's outcome to an EdgeCallback: the value goes to
 * onSuccess, and any failure goes to onFailure.
 */
package listenable;

import java.util.concurrent.ExecutionException;

import channels.EdgeCallback;

/** Hands a done future's value, or its failure, to a callback. */
public final class CallbackListener implements Runnable {
    private final FutureChain future;
    private final EdgeCallback callback;

    /**
     * The kind argument is not stored.
     */
    public CallbackListener(int kind, FutureChain future, EdgeCallback callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        try {
            // get blocks until the future is done, so this is meant to run as a listener, after
            // completion.
            value = future.get();
        } catch (ExecutionException e) {
            // The cause is unwrapped, so the callback sees the original failure rather than the
            // ExecutionException around it.
            callback.onFailure(e.getCause());
            return;
        } catch (InterruptedException | RuntimeException e) {
            // A cancelled future throws CancellationException here, a RuntimeException, so
            // cancellation also reaches onFailure.
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(value);
    }
}
