/*
 * Wraps an Image; close closes that image, which is fixed at construction.
 */
package camera;

import android.media.Image;

/** Holds an image until it is closed. */
public class ImageHandle {
    public final Image image;

    public ImageHandle(Image image) {
        this.image = image;
    }

    public void close() {
        image.close();
    }
}
