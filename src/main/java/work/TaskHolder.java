/*
 * Holds two untyped parts of an upload task, fixed at construction.
 */
package work;

/** An upload task's parts: the event store and the uploader. */
public final class TaskHolder {
    public final Object value;
    public final Object extra;

    public TaskHolder(Object value, Object extra) {
        this.value = value;
        this.extra = extra;
    }
}
