/*
 * Collects the answers of all key responders to one event. When the last answer arrives and none
 * of them handled the event, the event is passed to the owner's text input connection.
 */
package keyevents;

import android.view.KeyEvent;

import app.plugin.KeyResponder;
import app.plugin.PluginHelper;

/** Counts the responders' answers to one event; unhandled by all, it goes to the text input. */
public final class ResponseCounter {
    private final PluginHelper owner;
    private final KeyEvent event;
    private int unanswered;
    private boolean handled;

    public ResponseCounter(PluginHelper owner, KeyEvent event) {
        this.owner = owner;
        this.event = event;
        // Starts from the number of responders in the owner, so each responder is expected to
        // answer exactly once.
        this.unanswered = ((KeyResponder[]) owner.first).length;
    }

    public void onAnswer(boolean handled) {
        this.handled |= handled;
        // A single true answer is enough to keep the event away from the input connection.
        // Example: with 2 responders, answers false then false dispatch the event on the second
        // answer; false then true do not dispatch it.
        if (--unanswered == 0 && !this.handled) {
            owner.dispatchKeyToInputConnection(event);
        }
    }
}
