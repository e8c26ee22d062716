/*
 * Value type that pairs an optional bound size with a fallback rule; equal instances also hash
 * equally.
 */
package resolution;

import android.util.Size;

import java.util.Objects;

/**
 * A bound size and the rule for falling back from it: 0 exact only, 1 closest covering then lower,
 * 2 covering only, 3 closest inside then higher, 4 inside only.
 */
public final class SizeStrategy {
    /**
     * Has no bound size and rule 0, so it equals only other strategies with a null bound and rule
     * 0.
     */
    public static final SizeStrategy HIGHEST_AVAILABLE = new SizeStrategy(null, 0);

    public final Size boundSize;
    public final int fallbackRule;

    public SizeStrategy(Size boundSize, int fallbackRule) {
        this.boundSize = boundSize;
        this.fallbackRule = fallbackRule;
    }

    @Override
    public boolean equals(Object other) {
        // Objects.equals lets a null boundSize be compared without throwing.
        return other instanceof SizeStrategy && Objects.equals(boundSize, ((SizeStrategy) other).boundSize)
                && fallbackRule == ((SizeStrategy) other).fallbackRule;
    }

    @Override
    public int hashCode() {
        return Objects.hash(boundSize, fallbackRule);
    }
}
