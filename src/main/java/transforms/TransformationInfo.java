/*
 * Immutable record of an input-to-output mapping. The Size is immutable, but the Rect and camera
 * references are stored as given, and the rotation is in degrees.
 */
package transforms;

import android.graphics.Rect;
import android.util.Size;

import cameraconfig.CameraHandle;

/** How an input maps onto an output: input size, crop, camera, rotation and mirroring. */
public final class TransformationInfo {
    public final Size inputSize;
    public final Rect cropRect;
    public final CameraHandle camera;
    public final int rotationDegrees;
    public final boolean mirroring;

    public TransformationInfo(Size inputSize, Rect cropRect, CameraHandle camera, int rotationDegrees, boolean mirroring) {
        this.inputSize = inputSize;
        this.cropRect = cropRect;
        this.camera = camera;
        this.rotationDegrees = rotationDegrees;
        this.mirroring = mirroring;
    }
}
