/*
 * Works out a use case's target resolution in sensor orientation. It uses the sensor orientation
 * from the camera info and the target rotation stored in the output options. The sensor's
 * full-view aspect ratio is kept so callers can tell a landscape sensor from a portrait one.
 */
package legacysizes;

import android.util.Rational;
import android.util.Size;

import cameraconfig.CameraInfoSource;
import cameraconfig.ImageOutputOptions;

/** The legacy target settings: a target resolution given in the display's orientation. */
public final class LegacySizeSelector {
    public final Rational fullViewRatio;
    /** Whether the sensor's full view is wider than tall; a missing ratio counts as landscape. */
    public final boolean sensorLandscape;
    private final CameraInfoSource cameraInfo;

    public LegacySizeSelector(CameraInfoSource cameraInfo, Rational fullViewRatio) {
        this.cameraInfo = cameraInfo;
        this.fullViewRatio = fullViewRatio;
        // A square ratio also counts as landscape, since the numerator is at least the
        // denominator.
        this.sensorLandscape = fullViewRatio == null || fullViewRatio.getNumerator() >= fullViewRatio.getDenominator();
    }

    /** The target resolution turned to the sensor's orientation for the target rotation, or null. */
    public Size getTargetSize(ImageOutputOptions options) {
        // Returns null right away when no target resolution has been set.
        Size target = (Size) options.retrieveOptionOrDefault(ImageOutputOptions.TARGET_RESOLUTION, null);
        if (target == null) {
            return null;
        }
        // readIntOption(0) is multiplied by 90, so it is taken as a rotation index; adding 360
        // keeps the result from going negative before the modulo. Example: sensor 90 and index 0
        // give 90, while sensor 90 and index 1 give 0.
        int relative = (cameraInfo.loadSensorOrientation() - options.readIntOption(0) * 90 + 360) % 360;
        // At 90 or 270 degrees the width and height swap, so 1920x1080 becomes 1080x1920. At 0 or
        // 180 degrees the size is returned unchanged.
        return relative == 90 || relative == 270 ? new Size(target.getHeight(), target.getWidth()) : target;
    }
}
