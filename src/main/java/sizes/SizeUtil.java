/*
 * Holds shared size constants and computes a size's area.
 */
package sizes;

import android.util.Size;

public final class SizeUtil {
    public static final Size VGA_SIZE = new Size(640, 480);
    public static final Size ZERO_SIZE = new Size(0, 0);

    private SizeUtil() {
    }

    /**
     * The area is computed as width times height in int arithmetic: VGA_SIZE gives 640 * 480 =
     * 307200, and ZERO_SIZE gives 0.
     */
    public static int area(Size size) {
        return size.getWidth() * size.getHeight();
    }
}
