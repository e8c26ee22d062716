/*
 * A single shared object standing for the empty value.
 */
package emptyvalues;

/** The single empty value. */
public final class Empty {
    public static final Empty INSTANCE = new Empty();

    private Empty() {
    }
}
