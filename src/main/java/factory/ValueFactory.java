/*
 * Supplies a value on request, with no argument.
 */
package factory;

public interface ValueFactory {
    Object get();
}
