/*
 * Static helpers that always throw, one for a bad argument and one for a bad state.
 */
package coroutines;

public final class Errors {
    private Errors() {
    }

    public static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void invalidState(String message) {
        throw new IllegalStateException(message);
    }
}
