/*
 * get returns the provider instance itself, so every call yields the same object.
 */
package tasks;

/** The runtime's client; it provides itself. */
public final class ClientProvider {
    public Object get() {
        return this;
    }
}
