/*
 * Produces a SessionConfigResult that pairs the builder's metadata with the streams from the
 * SessionOptions passed to build.
 */
package camerapipe;

import cameraconfig.SessionOptions;
import camerametadata.MetadataSource;

/** Builds the configuration of a capture session: the streams to open on the camera. */
public final class SessionConfigBuilder {
    private final MetadataSource metadata;

    public SessionConfigBuilder(OutputGraph graph, FrameConfig frameConfig, Object cameraId, Object settings, Object flags,
            Object quirkChecker, MetadataSource metadata, Object extra1, Object extra2) {
        this.metadata = metadata;
    }

    public SessionConfigResult build(int operatingMode, SessionOptions options, boolean checkOnly, Object extra1, Object extra2,
            Object defaults, Object overrides) {
        // The result shares the options' stream list rather than copying it, so later changes to
        // that list show up in the result.
        return new SessionConfigResult(metadata, options.streams);
    }
}
