/*
 * Builds a value from a supplier the first time get is called and returns that same value
 * afterwards. Calls are synchronized, so the supplier runs at most once even when threads race.
 */
package deferred;

import java.util.function.Supplier;

/** A value built by its action on first use. */
public final class LazyValue {
    private Supplier<Object> action;
    private Object value;

    public LazyValue(Supplier<Object> action) {
        this.action = action;
    }

    public synchronized Object get() {
        if (action != null) {
            value = action.get();
            // Clearing the action is what marks the value as built, so a null result is not built
            // again. If the supplier throws, the action stays set and the next get tries again.
            action = null;
        }
        return value;
    }
}
