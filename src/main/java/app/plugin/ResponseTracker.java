/*
 * Turns a channel reply into a handled flag and passes it to the callback, which must be set
 * before the reply arrives.
 */
package app.plugin;

import java.util.Map;

import channels.Reply;
import keyevents.ResponseCounter;

/** One responder's answer to one key event: a reply whose "handled" entry says if it took it. */
public final class ResponseTracker implements Reply {
    public ResponseCounter callback;
    public boolean done;

    @Override
    public void success(Object reply) {
        // Any reply other than a Map with a "handled" entry of Boolean.TRUE counts as unhandled.
        report(reply instanceof Map && Boolean.TRUE.equals(((Map) reply).get("handled")));
    }

    @Override
    public void error(String code, String message, Object details) {
        report(false);
    }

    private void report(boolean handled) {
        // A second report, whether success or error, throws instead of reaching the callback.
        if (done) {
            throw new IllegalStateException("The key event response should be reported exactly once.");
        }
        done = true;
        callback.onAnswer(handled);
    }
}
