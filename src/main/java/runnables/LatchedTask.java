/*
 * Runs a wrapped task and always releases a latch afterwards.
 */
package runnables;

import java.util.concurrent.CountDownLatch;

/** Runs a task, then counts the latch down. */
public final class LatchedTask implements Runnable {
    private final Runnable task;
    private final CountDownLatch latch;

    public LatchedTask(int kind, Runnable task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            latch.countDown();
        }
    }
}
