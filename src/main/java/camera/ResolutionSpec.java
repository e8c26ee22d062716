/*
 * Holds the value of one stream's resolution, crop rectangle and rotation, with equality and
 * hashing based on all three.
 */
package camera;

import android.graphics.Rect;
import android.util.Size;

import java.util.Objects;

import app.wrapper.MultiTypeHolder;

/** A stream's resolution, crop and rotation; equal when all three are. A holder decides for itself whether it equals one. */
public final class ResolutionSpec {
    public final Size resolution;
    public final Rect cropRect;
    public final int rotation;

    public ResolutionSpec(Size resolution, Rect cropRect, int rotation) {
        this.resolution = resolution;
        this.cropRect = cropRect;
        this.rotation = rotation;
    }

    @Override
    public boolean equals(Object other) {
        // Passing the comparison to the holder keeps equals symmetric when holders compare
        // themselves with specs.
        if (other instanceof MultiTypeHolder) {
            return other.equals(this);
        }
        if (!(other instanceof ResolutionSpec)) {
            return false;
        }
        ResolutionSpec spec = (ResolutionSpec) other;
        // resolution and cropRect must be non-null, since their equals methods are called
        // directly.
        return resolution.equals(spec.resolution) && cropRect.equals(spec.cropRect) && rotation == spec.rotation;
    }

    @Override
    public int hashCode() {
        // The hash uses the same three fields as equals, so equal specs hash alike.
        return Objects.hash(resolution, cropRect, rotation);
    }

    @Override
    public String toString() {
        return "ResolutionSpec{resolution=" + resolution + ", cropRect=" + cropRect + ", rotation=" + rotation + "}";
    }
}
