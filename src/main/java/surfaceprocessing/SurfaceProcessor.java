/*
 * Callback that receives each output surface produced for the processor.
 */
package surfaceprocessing;

/** The caller's processor: it receives each output surface. */
public interface SurfaceProcessor {
    void onOutputSurface(SurfaceOutput output);
}
