package camerapipe;

import camerametadata.MetadataSource;

/**
 * Holds the MetadataSource of one camera, set once at construction.
 */
public final class CameraProperties {
    public final MetadataSource metadata;

    public CameraProperties(MetadataSource metadata) {
        this.metadata = metadata;
    }
}
