package camera;

import java.nio.ByteBuffer;

public interface PlaneAccess {
    ByteBuffer getBuffer2();

    int getPixelStride2();

    int getRowStride2();
}
