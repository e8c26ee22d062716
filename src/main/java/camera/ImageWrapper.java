/*
 * Adds nothing to ImageHandle; closing it closes the wrapped image.
 */
package camera;

import android.media.Image;

/** An image as a use case hands it on. */
public final class ImageWrapper extends ImageHandle {
    public ImageWrapper(Image image) {
        super(image);
    }
}
