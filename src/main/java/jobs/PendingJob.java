/*
 * Wraps a Runnable so it can be run later with run.
 */
package jobs;

/** Work waiting for a signal to run. */
public final class PendingJob {
    private final Runnable work;

    public PendingJob(Runnable work) {
        this.work = work;
    }

    public void run() {
        work.run();
    }
}
