package coroutines;

/** The handle of an update that has been applied. */
public final class Job {
}
