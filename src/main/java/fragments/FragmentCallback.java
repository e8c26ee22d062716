/*
 * Pairs a fragment manager with a number that selects which lifecycle callback this object stands
 * for.
 */
package fragments;

import app.plugin.PluginHelper;

/** A fragment manager's lifecycle callback; kind tells which. */
public final class FragmentCallback {
    public final PluginHelper manager;
    public final int kind;

    public FragmentCallback(PluginHelper manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }
}
