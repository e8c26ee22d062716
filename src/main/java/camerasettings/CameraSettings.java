package camerasettings;

import cameraconfig.Quirks;

/**
 * Holds the Quirks of one camera, fixed at construction and returned by getQuirks.
 */
public final class CameraSettings {
    private final Quirks quirks;

    public CameraSettings(Quirks quirks) {
        this.quirks = quirks;
    }

    public Quirks getQuirks() {
        return quirks;
    }
}
