/*
 * A future that completes exactly once, with a value, a failure or a cancellation. Each listener
 * is paired with its executor and runs once the future is done. addListener, finish and get share
 * state under the object's monitor, and listeners are always run outside that lock. finish wakes
 * threads blocked in get and then hands every waiting listener to its executor. A listener added
 * after completion is executed at once. get turns the stored outcome into a value, an
 * ExecutionException or a CancellationException.
 */
package listenable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * A future completed once, with a value, a failure or by cancellation, that runs its listeners on
 * their executors when done. CompleterFuture, PendingResult and DoneFuture are this same future.
 */
public class FutureChain {
    /**
     * Each entry already wraps the listener in a call to its executor, and entries are cleared
     * once they have run.
     */
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean done;
    private boolean cancelled;
    private Object value;
    private Throwable failure;
    /** What the producer of this future labels it with. */
    public Object label;

    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            // Checking done under the lock means a listener is either queued before finish copies
            // the list, or run directly here, never both and never missed.
            if (!done) {
                listeners.add(() -> executor.execute(listener));
                return;
            }
        }
        // Runs outside the lock, so a direct executor cannot run listener code while holding this
        // future's monitor.
        executor.execute(listener);
    }

    public boolean set(Object value) {
        return finish(value, null, false);
    }

    public boolean setException(Throwable failure) {
        return finish(null, failure, false);
    }

    /**
     * mayInterrupt is ignored. Cancellation stores a CancellationException as the failure, which
     * get rethrows.
     */
    public boolean cancel(boolean mayInterrupt) {
        return finish(null, new CancellationException("Task was cancelled."), true);
    }

    /** Completes the future without a value. */
    public boolean complete() {
        return set(null);
    }

    private boolean finish(Object value, Throwable failure, boolean cancelled) {
        List<Runnable> toRun;
        synchronized (this) {
            // Only the first completion counts; any later set, setException or cancel returns
            // false and changes nothing.
            if (done) {
                return false;
            }
            done = true;
            this.value = value;
            this.failure = failure;
            this.cancelled = cancelled;
            // The listeners are copied and cleared under the lock, and the copy is run after the
            // lock is released, so listeners that call back into this future do not deadlock.
            toRun = new ArrayList<>(listeners);
            listeners.clear();
            // Wakes the threads waiting in get.
            notifyAll();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
        return true;
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized Object get() throws InterruptedException, ExecutionException {
        // The loop also guards against spurious wakeups from wait.
        while (!done) {
            wait();
        }
        if (cancelled) {
            // Cancellation is reported as the stored CancellationException, not wrapped in
            // ExecutionException.
            throw (CancellationException) failure;
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }

    /** Completes this future as the other one completed. */
    void setFrom(FutureChain other) {
        // Calls other.get, which blocks when other is not done, so callers invoke this from
        // other's own listener.
        try {
            set(other.get());
        } catch (ExecutionException e) {
            // Passes on other's original failure; if other was cancelled, the RuntimeException
            // branch records that as a failure here, not as a cancellation.
            setException(e.getCause());
        } catch (InterruptedException | RuntimeException e) {
            setException(e);
        }
    }

    @Override
    public String toString() {
        // Adds the label in brackets when one is set; otherwise the default Object form is
        // returned unchanged.
        return super.toString() + (label == null ? "" : "[" + label + "]");
    }
}
