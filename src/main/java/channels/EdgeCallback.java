/*
 * Callback for a surface-edge future. On success it passes the output to the SurfaceProcessor
 * stored in the PluginHelper's first field; on failure it only logs.
 */
package channels;

import app.plugin.PluginHelper;
import helpers.CameraLog;
import surfaceprocessing.SurfaceEdge;
import surfaceprocessing.SurfaceOutput;
import surfaceprocessing.SurfaceProcessor;

/** Kind 3: gives an edge's output surface to the PluginHelper's SurfaceProcessor. */
public final class EdgeCallback {
    private final PluginHelper owner;
    private final SurfaceEdge edge;

    public EdgeCallback(int kind, PluginHelper owner, SurfaceEdge edge) {
        this.owner = owner;
        this.edge = edge;
    }

    /**
     * owner.first must be a SurfaceProcessor and the output a SurfaceOutput, or a
     * ClassCastException is thrown.
     */
    public void onSuccess(Object output) {
        ((SurfaceProcessor) owner.first).onOutputSurface((SurfaceOutput) output);
    }

    public void onFailure(Throwable failure) {
        // After a failure the processor gets no surface for this edge.
        CameraLog.warn("SurfaceProcessorNode", "Failed to get the output surface of " + edge + ": " + failure);
    }
}
