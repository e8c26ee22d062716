/*
 * An unchecked exception that wraps an InterruptedException so it can pass through code that does
 * not declare it.
 */
package errors;

public final class InterruptedError extends RuntimeException {
    public InterruptedError(InterruptedException cause) {
        super(cause);
    }
}
