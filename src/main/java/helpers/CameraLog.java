/*
 * Static wrappers over android.util.Log for error, warning and debug messages under a tag the
 * caller chooses.
 */
package helpers;

import android.util.Log;

public final class CameraLog {
    private CameraLog() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /** Whether the camera pipe's warnings are logged. */
    public static boolean isLoggable() {
        // Checks only the "CXCP" tag at WARN level, whatever tags the other methods are called
        // with.
        return Log.isLoggable("CXCP", Log.WARN);
    }
}
