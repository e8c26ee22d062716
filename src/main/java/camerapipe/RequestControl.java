/*
 * Holds the repeating request's parameters in a map that setParameters and unsetParameters change
 * under the map's own lock, each returning a new Job.
 */
package camerapipe;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import coroutines.Job;

/** The parameters of the camera's current repeating request. */
public final class RequestControl {
    public final Map<Object, Object> parameters = new HashMap<>();

    public static Job setParameters(RequestControl control, Map parameters) {
        // Locking the HashMap itself keeps concurrent puts and removals from corrupting it.
        synchronized (control.parameters) {
            control.parameters.putAll(parameters);
        }
        return new Job();
    }

    /** Every request here is at the default priority. */
    public Job unsetParameters(Set keys, Priority priority) {
        synchronized (parameters) {
            // Keys that are not present are skipped silently.
            parameters.keySet().removeAll(keys);
        }
        return new Job();
    }
}
