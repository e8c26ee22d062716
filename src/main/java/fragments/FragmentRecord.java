/*
 * Records an active fragment together with the manager that holds its child fragments.
 */
package fragments;

import app.plugin.PluginHelper;

/** An active fragment and the manager of its child fragments. */
public final class FragmentRecord {
    public final PluginHelper childManager;

    public FragmentRecord(PluginHelper childManager) {
        this.childManager = childManager;
    }
}
