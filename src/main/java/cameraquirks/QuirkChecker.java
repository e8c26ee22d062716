package cameraquirks;

import cameraconfig.Quirks;

/**
 * Holds the Quirks that apply to one camera, set at construction.
 */
public final class QuirkChecker {
    public final Quirks quirks;

    public QuirkChecker(Quirks quirks) {
        this.quirks = quirks;
    }
}
