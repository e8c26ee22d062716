package cameraids;

/**
 * Pairs a camera's string id with an integer index.
 */
public final class CameraIdentifier {
    public final String id;
    public final int index;

    public CameraIdentifier(String id, int index) {
        this.id = id;
        this.index = index;
    }
}
