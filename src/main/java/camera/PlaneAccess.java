/*
 * Gives access to one image plane's pixel buffer and to its pixel and row strides.
 */
package camera;

import java.nio.ByteBuffer;

public interface PlaneAccess {
    ByteBuffer getBuffer();

    int getPixelStride();

    int getRowStride();
}
