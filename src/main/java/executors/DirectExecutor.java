/*
 * An Executor that runs each task on the caller's thread before execute returns. Exceptions from
 * the task reach the caller.
 */
package executors;

import java.util.concurrent.Executor;

/** Runs each task at once on the calling thread. */
public final class DirectExecutor implements Executor {
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public void execute(Runnable task) {
        // Nothing is queued, so the order of tasks is simply the order of the calls.
        task.run();
    }
}
