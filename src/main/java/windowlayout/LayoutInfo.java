/*
 * Value type for a window layout, compared by its list of display features.
 */
package windowlayout;

import java.util.List;

/** A window's layout: its display features (folds, hinges). Equal when the features are. */
public final class LayoutInfo {
    public final List<Object> displayFeatures;

    public LayoutInfo(List<Object> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    @Override
    public boolean equals(Object other) {
        // List equality compares the features element by element and in order, so an equal new
        // LayoutInfo counts as unchanged; a null list would throw.
        return other instanceof LayoutInfo && displayFeatures.equals(((LayoutInfo) other).displayFeatures);
    }

    @Override
    public int hashCode() {
        return displayFeatures.hashCode();
    }
}
