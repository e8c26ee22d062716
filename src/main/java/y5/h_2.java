package y5;

/** The empty coroutine context. */
public final class h_2 implements g_2 {
    public static final g_2 c = new h_2();

    private h_2() {
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
