/*
 * The handle that a Resolver completes its future through. It passes values and failures straight
 * to the wrapped FutureChain. A second future is offered alongside for observing cancellation.
 */
package futures;

import listenable.FutureChain;

/** Completes the future a resolver was given for. */
public final class Completer {
    /**
     * Made with the Completer and never completed by this class.
     */
    public final CompleterFuture cancellationFuture = new CompleterFuture();
    private final FutureChain future;

    public Completer(FutureChain future) {
        this.future = future;
    }

    /**
     * Returns false when the future was already done, and the value is then dropped.
     */
    public boolean set(Object value) {
        return future.set(value);
    }

    public boolean setException(Throwable failure) {
        return future.setException(failure);
    }
}
