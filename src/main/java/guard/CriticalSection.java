/*
 * A block of work that returns a result.
 */
package guard;

/** Work that runs as one unit and returns its result. */
public interface CriticalSection {
    Object runTask();
}
