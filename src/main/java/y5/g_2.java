package y5;

/** A coroutine context. */
public interface g_2 {
}
