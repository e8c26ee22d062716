/*
 * Supplies a value on demand through a single get method.
 */
package providers;

public interface ValueProvider {
    Object get();
}
