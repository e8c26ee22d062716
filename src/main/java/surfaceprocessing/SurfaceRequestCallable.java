/*
 * Function stage that wraps a ready surface in a SurfaceOutput with a fixed format and
 * transformation.
 */
package surfaceprocessing;

import java.util.function.Function;

import futures.DoneFuture;
import listenable.FutureChain;
import transforms.TransformationInfo;

/** Turns an edge's surface, once it is ready, into the edge's output surface. */
public final class SurfaceRequestCallable implements Function<Object, FutureChain> {
    private final int format;
    private final TransformationInfo transformation;

    public SurfaceRequestCallable(SurfaceEdge edge, DeferredSurface surface, int format, TransformationInfo transformation,
            Object extra) {
        this.format = format;
        this.transformation = transformation;
    }

    @Override
    public FutureChain apply(Object surface) {
        // Returns an already completed future, so a chained stage continues without waiting; every
        // output carries the same format and transformation.
        return new DoneFuture(new SurfaceOutput(surface, format, transformation));
    }
}
