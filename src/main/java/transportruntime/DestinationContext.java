/*
 * Identifies a destination for stored events; extras may be null and are kept as a raw byte array.
 */
package transportruntime;

import transport.DeliveryPriority;

/** Where events go: a backend, its optional extras and a priority. */
public final class DestinationContext {
    public final String backendName;
    /**
     * The array reference is stored as given. Without an equals override, two contexts are equal
     * only when they are the same object.
     */
    public final byte[] extras;
    public final DeliveryPriority priority;

    public DestinationContext(String backendName, byte[] extras, DeliveryPriority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    @Override
    public String toString() {
        // Leaves the extras out of the text.
        return "DestinationContext(" + backendName + ", " + priority + ")";
    }
}
