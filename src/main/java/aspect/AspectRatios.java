/*
 * Holds named aspect ratios and a test of whether a size fits a ratio, with some room for sizes
 * rounded to multiples of 16.
 */
package aspect;

import android.util.Rational;
import android.util.Size;

import sizes.SizeUtil;

public final class AspectRatios {
    public static final Rational RATIO_4_3 = new Rational(4, 3);
    public static final Rational RATIO_3_4 = new Rational(3, 4);
    public static final Rational RATIO_16_9 = new Rational(16, 9);
    public static final Rational RATIO_9_16 = new Rational(9, 16);

    /**
     * The private constructor means the class is never instantiated; only its statics are used.
     */
    private AspectRatios() {
    }

    /**
     * True when the size has the ratio exactly, or, from VGA up, when one side is 16-aligned and
     * lies within 16 pixels of the length the ratio gives it (1920x1088 is 16:9).
     */
    public static boolean matches(Rational ratio, Size size) {
        int width = size.getWidth();
        int height = size.getHeight();
        // Rational compares in reduced form, so 640x480 equals 4:3.
        if (ratio.equals(new Rational(width, height))) {
            return true;
        }
        // Below VGA area only an exact ratio matches.
        if (SizeUtil.area(size) < SizeUtil.area(SizeUtil.VGA_SIZE)) {
            return false;
        }
        // For 1920 wide at 16:9, exactHeight is 1080; a height of 1088 is 16-aligned and 8 away,
        // so it matches.
        double exactHeight = width * (double) ratio.getDenominator() / ratio.getNumerator();
        double exactWidth = height * (double) ratio.getNumerator() / ratio.getDenominator();
        return (height % 16 == 0 && Math.abs(height - exactHeight) < 16)
                || (width % 16 == 0 && Math.abs(width - exactWidth) < 16);
    }
}
