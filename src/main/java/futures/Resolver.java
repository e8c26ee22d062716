/*
 * Starts work that will later finish a future through the Completer it is given.
 */
package futures;

/** Starts the work that completes a future; the return value labels that future. */
public interface Resolver {
    Object scheduleTask(Completer completer);
}
