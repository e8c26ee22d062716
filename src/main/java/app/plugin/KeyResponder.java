/*
 * A single-method interface; each event must be reported through its tracker exactly once.
 */
package app.plugin;

import android.view.KeyEvent;

/** Gets each key event and reports through the tracker whether it handled it. */
public interface KeyResponder {
    void handleEvent(KeyEvent event, ResponseTracker tracker);
}
