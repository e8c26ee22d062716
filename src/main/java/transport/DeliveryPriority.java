/*
 * Delivery priorities; the event store saves and queries them by their ordinals.
 */
package transport;

public enum DeliveryPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
