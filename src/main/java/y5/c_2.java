package y5;

/** A continuation: the rest of a computation, run in its context. */
public interface c_2 {
    g_2 getContext();
}
