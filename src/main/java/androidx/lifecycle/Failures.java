/*
 * Static helpers that always throw IllegalStateException; the two-argument form appends the
 * value's string form to the message.
 */
package androidx.lifecycle;

/** Failure helpers; an instance also serves as the owner of a deque. */
public class Failures {
    public static void illegalState(String message, Object value) {
        throw new IllegalStateException(message + value);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
