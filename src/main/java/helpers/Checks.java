/*
 * A precondition helper that throws IllegalStateException with the message when the condition is
 * false.
 */
package helpers;

public final class Checks {
    private Checks() {
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
