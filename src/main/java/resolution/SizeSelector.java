/*
 * Wraps the single size strategy that a use case selects resolutions by; it is fixed once built.
 */
package resolution;

/** Resolution selection settings of a use case. */
public final class SizeSelector {
    public final SizeStrategy sizeStrategy;

    public SizeSelector(SizeStrategy sizeStrategy) {
        this.sizeStrategy = sizeStrategy;
    }
}
