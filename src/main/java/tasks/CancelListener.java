/*
 * Callback that is signalled when a task is cancelled.
 */
package tasks;

/** Told when a task is cancelled. */
public interface CancelListener {
    void signal();
}
