package camera;

import android.graphics.Rect;
import android.util.Size;

import java.util.Objects;

/** A stream's resolution, crop and rotation; equal when all three are. */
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
        if (!(other instanceof ResolutionSpec)) {
            return false;
        }
        ResolutionSpec spec = (ResolutionSpec) other;
        return resolution.equals(spec.resolution) && cropRect.equals(spec.cropRect) && rotation == spec.rotation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(resolution, cropRect, rotation);
    }

    @Override
    public String toString() {
        return "ResolutionSpec{resolution=" + resolution + ", cropRect=" + cropRect + ", rotation=" + rotation + "}";
    }
}
