/*
 * Orders sizes by their area as computed by SizeUtil.
 */
package aspect;

import android.util.Size;

import java.util.Comparator;

import sizes.SizeUtil;

/** Orders sizes by area, ascending, or descending when reverse is set. */
public final class AreaComparator implements Comparator<Size> {
    private final boolean reverse;

    public AreaComparator(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public int compare(Size a, Size b) {
        // Long.compare returns only -1, 0 or 1, so negating the result below cannot overflow.
        int result = Long.compare((long) SizeUtil.area(a), (long) SizeUtil.area(b));
        return reverse ? -result : result;
    }
}
