/*
 * A callback that takes one untyped value.
 */
package common;

public interface Callback {
    void accept(Object value);
}
