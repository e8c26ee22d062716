/*
 * Immutable bundle of an output surface, its format and the transformation that maps the input
 * onto it; the surface is held as an untyped Object.
 */
package surfaceprocessing;

import transforms.TransformationInfo;

/** An edge's output surface, its format and how the input maps onto it. */
public final class SurfaceOutput {
    public final Object surface;
    public final int format;
    public final TransformationInfo transformation;

    public SurfaceOutput(Object surface, int format, TransformationInfo transformation) {
        this.surface = surface;
        this.format = format;
        this.transformation = transformation;
    }
}
