/*
 * A Resolver whose scheduleTask completes the given completer with null only when kind is 7. For
 * every kind it returns the same label string.
 */
package actions;

import camera.CameraRuntime;
import futures.Completer;
import futures.Resolver;

/** Work over a CameraRuntime; kind 7 completes its shutdown. */
public final class IndexedAction implements Resolver {
    private final int kind;

    public IndexedAction(int kind, CameraRuntime runtime) {
        this.kind = kind;
    }

    @Override
    public Object scheduleTask(Completer completer) {
        if (kind == 7) {
            completer.set(null);
        }
        return "CameraRuntime shutdown";
    }
}
