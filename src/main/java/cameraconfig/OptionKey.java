/*
 * A named key for option maps. It does not override equals, so keys match only by identity.
 */
package cameraconfig;

/** The key of one use-case option. */
public final class OptionKey {
    public final String name;

    public OptionKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
