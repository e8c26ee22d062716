/*
 * A Runnable over a PluginHelper. For kind 5 it removes the Runnable held in the helper's third
 * field from the Handler in its first field; other kinds do nothing.
 */
package androidx.lifecycle;

import android.os.Handler;

import app.plugin.PluginHelper;

/** A task over a PluginHelper; kind 5 takes a cancelled HandlerFuture off its Handler. */
public final class PluginHelperTask implements Runnable {
    private final int kind;
    private final PluginHelper owner;

    public PluginHelperTask(int kind, PluginHelper owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (kind == 5) {
            ((Handler) owner.first).removeCallbacks((Runnable) owner.third);
        }
    }
}
