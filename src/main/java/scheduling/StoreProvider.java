/*
 * Hands out whatever its factory builds, calling the factory again on every get.
 */
package scheduling;

import factory.ValueFactory;

/** Provides the event store that its factory builds. */
public final class StoreProvider {
    private final ValueFactory factory;

    public StoreProvider(ValueFactory factory) {
        this.factory = factory;
    }

    public Object get() {
        return factory.get();
    }
}
