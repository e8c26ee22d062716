/*
 * Adds typed option keys and lookups to UseCaseOptions. Values are read from the inherited copied
 * map, either strictly through retrieveOption or with a default.
 */
package cameraconfig;

import java.util.Map;

/** The options of a use case that outputs images. */
public class ImageOutputOptions extends UseCaseOptions {
    /**
     * OptionKey has no equals override, so lookups must use these exact instances.
     */
    public static final OptionKey CUSTOM_ORDERED_RESOLUTIONS = new OptionKey("customOrderedResolutions");
    public static final OptionKey RESOLUTION_SELECTOR = new OptionKey("resolutionSelector");
    /** A List of Pair(format, Size[]). */
    public static final OptionKey SUPPORTED_RESOLUTIONS = new OptionKey("supportedResolutions");
    public static final OptionKey MAX_RESOLUTION = new OptionKey("maxResolution");
    /** 0 for 4:3, 1 for 16:9. */
    public static final OptionKey TARGET_ASPECT_RATIO = new OptionKey("targetAspectRatio");
    public static final OptionKey DEFAULT_RESOLUTION = new OptionKey("defaultResolution");
    public static final OptionKey TARGET_RESOLUTION = new OptionKey("targetResolution");
    /** A Surface.ROTATION_* value. */
    public static final OptionKey TARGET_ROTATION = new OptionKey("targetRotation");

    public ImageOutputOptions(int inputFormat, Map<OptionKey, Object> options) {
        super(inputFormat, options);
    }

    /**
     * This is true even when the stored value is null.
     */
    public boolean containsOption(OptionKey key) {
        return options.containsKey(key);
    }

    public Object retrieveOption(OptionKey key) {
        // Unlike retrieveOptionOrDefault, an absent key throws; a stored null is returned as null.
        if (!options.containsKey(key)) {
            throw new IllegalArgumentException("Option does not exist: " + key);
        }
        return options.get(key);
    }

    /** The target rotation, or the given default when none is set. */
    public int readIntOption(int defaultValue) {
        // It only reads TARGET_ROTATION. With none set, readIntOption(0) returns 0. A stored null
        // or a stored non-Integer throws on the cast or the unboxing.
        return (Integer) retrieveOptionOrDefault(TARGET_ROTATION, defaultValue);
    }
}
