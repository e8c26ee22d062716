/*
 * Records a stream's spec, whether the camera transform applies and its deferred surface, plus
 * mutable linked and closed flags that callers set.
 */
package surfaceprocessing;

import camera.ResolutionSpec;
import helpers.Checks;

/** A stream between a surface's producer and its consumer. */
public class SurfaceEdge {
    public final ResolutionSpec streamSpec;
    public final boolean hasCameraTransform;
    public final DeferredSurface deferrableSurface;
    /**
     * Both flags start false, and nothing in this class resets them.
     */
    public boolean consumerLinked;
    public boolean closed;

    public SurfaceEdge(ResolutionSpec streamSpec, boolean hasCameraTransform, DeferredSurface deferrableSurface) {
        this.streamSpec = streamSpec;
        this.hasCameraTransform = hasCameraTransform;
        this.deferrableSurface = deferrableSurface;
    }

    public void checkNotClosed() {
        // Passes !closed to the check, so it fails once closed has been set.
        Checks.checkState("Edge is already closed.", !closed);
    }

    @Override
    public String toString() {
        // Only the stream spec appears in the text.
        return "SurfaceEdge{" + streamSpec + "}";
    }
}
