/*
 * Ties a layout consumer to one activity and remembers the last layout handed to it.
 */
package windowtracking;

import android.app.Activity;

import java.util.function.Consumer;

import windowlayout.LayoutInfo;

/** A listener for one activity's window layout, with the last layout it was given. */
public final class ListenerEntry {
    public final Activity activity;
    public final Consumer<LayoutInfo> consumer;
    /**
     * Null until a layout is delivered; the test expects it to keep the first of two equal
     * layouts.
     */
    public LayoutInfo lastInfo;

    public ListenerEntry(Activity activity, Consumer<LayoutInfo> consumer) {
        this.activity = activity;
        this.consumer = consumer;
    }
}
