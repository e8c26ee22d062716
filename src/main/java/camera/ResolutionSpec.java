package camera;

import android.graphics.Rect;
import android.util.Size;

import java.util.Objects;

import app.wrapper.MultiTypeHolder;

/** A stream's resolution, crop and rotation; equal, also to a type-19 holder of one, when all three are. */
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
        if (other instanceof MultiTypeHolder && ((MultiTypeHolder) other).getType() == 19) {
            other = ((MultiTypeHolder) other).getValue();
        }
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
