package androidx.lifecycle;

/** Failure helpers; an instance also serves as the owner of a deque. */
public class s_2 {
    public static void h(String message, Object value) {
        throw new IllegalStateException(message + value);
    }

    public static void o(String message) {
        throw new IllegalStateException(message);
    }
}
