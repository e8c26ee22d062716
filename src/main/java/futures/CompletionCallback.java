/*
 * A callback that receives the failure that ended some work, or null when the work finished
 * without one.
 */
package futures;

/** Told when something finishes, with its failure or null. */
public interface CompletionCallback {
    void shutdownCamera(Throwable failure);
}
