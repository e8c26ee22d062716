/*
 * Holds the input format and an option map for a use case.
 */
package cameraconfig;

import java.util.HashMap;
import java.util.Map;

/** A use case's settings: its input format and a plain option map. */
public class UseCaseOptions {
    public static final OptionKey RESOLUTION_FLAG = new OptionKey("resolutionFlag");

    private final int inputFormat;
    final Map<OptionKey, Object> options;

    public UseCaseOptions(int inputFormat, Map<OptionKey, Object> options) {
        this.inputFormat = inputFormat;
        // The copy keeps the caller's later changes to its map out of these options.
        this.options = new HashMap<>(options);
    }

    public int getInputFormat() {
        return inputFormat;
    }

    public Object retrieveOptionOrDefault(OptionKey key, Object defaultValue) {
        // Checking containsKey means a stored null is returned instead of the default.
        return options.containsKey(key) ? options.get(key) : defaultValue;
    }

    @Override
    public String toString() {
        return "UseCaseOptions{format=" + inputFormat + ", " + options + "}";
    }
}
