/*
 * Holds the age in milliseconds beyond which stored events are cleaned up.
 */
package store;

public final class StoreConfig {
    /** Events older than a week are cleaned up. */
    public static final StoreConfig DEFAULT = new StoreConfig(7L * 24 * 60 * 60 * 1000);

    /**
     * Measured in milliseconds; the default is 7 * 24 * 60 * 60 * 1000 = 604,800,000.
     */
    public final long eventCleanUpAge;

    public StoreConfig(long eventCleanUpAge) {
        this.eventCleanUpAge = eventCleanUpAge;
    }
}
