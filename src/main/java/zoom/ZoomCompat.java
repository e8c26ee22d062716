/*
 * Applies or resets a zoom ratio through a request control, and reports the zoom range and the
 * crop region.
 */
package zoom;

import android.graphics.Rect;

import camerapipe.RequestControl;
import coroutines.Job;

public interface ZoomCompat {
    Job applyZoomRatio(float zoomRatio, RequestControl control);

    Job resetZoom(RequestControl control);

    float getMaxZoomRatio();

    float getMinZoomRatio();

    Rect getStraightCropRegion();
}
