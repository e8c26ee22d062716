/*
 * A provider that returns the BackendRegistry it was built with, as an Object, on every get call.
 */
package cameraconfig;

import backends.BackendRegistry;

/** Provides the registry of upload backends. */
public final class BackendRegistryProvider {
    private final BackendRegistry registry;

    public BackendRegistryProvider(BackendRegistry registry) {
        this.registry = registry;
    }

    public Object get() {
        return registry;
    }
}
