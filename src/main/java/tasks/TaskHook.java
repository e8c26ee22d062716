/*
 * Pairs a kind number with the PluginHelper it belongs to; both are fixed at construction.
 */
package tasks;

import app.plugin.PluginHelper;

/** A hook a fragment manager runs its pending work through; kind tells which. */
public final class TaskHook {
    public final int kind;
    public final PluginHelper manager;

    public TaskHook(int kind, PluginHelper manager) {
        this.kind = kind;
        this.manager = manager;
    }
}
