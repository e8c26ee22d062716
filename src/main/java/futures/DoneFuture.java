/*
 * A PendingResult that is already completed with a value when it is built.
 */
package futures;

import results.PendingResult;

/** A future completed from the start. */
public final class DoneFuture extends PendingResult {
    /**
     * A shared instance completed with null.
     */
    public static final DoneFuture EMPTY = new DoneFuture(null);

    public DoneFuture(Object value) {
        set(value);
    }
}
