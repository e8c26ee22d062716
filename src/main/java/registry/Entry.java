/*
 * Records the instance that owns a registry entry; the owner never changes after construction.
 */
package registry;

/** A registry entry and the instance that owns it. */
public final class Entry {
    public final Object owner;

    public Entry(Object owner) {
        this.owner = owner;
    }
}
