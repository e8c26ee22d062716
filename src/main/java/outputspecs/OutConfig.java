/*
 * Bundles the crop rectangle, rotation in degrees, mirroring flag and output format for one
 * processor output; the fields are final, but the Rect passed in stays mutable.
 */
package outputspecs;

import android.graphics.Rect;

/** How one output of a surface processor is made from its input. */
public final class OutConfig {
    public final Rect cropRect;
    public final int rotationDegrees;
    public final boolean mirroring;
    public final int format;

    public OutConfig(Rect cropRect, int rotationDegrees, boolean mirroring, int format) {
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.mirroring = mirroring;
        this.format = format;
    }
}
