/*
 * Supplies a lazy value. It does not keep the holder it is given, and every get call returns a new
 * DefaultValue instance.
 */
package actions;

import java.util.function.Supplier;

import app.wrapper.MultiTypeHolder;
import defaults.DefaultValue;

/** Builds a holder's lazy value: the default value. */
public final class HolderAction implements Supplier<Object> {
    public HolderAction(MultiTypeHolder holder) {
    }

    @Override
    public Object get() {
        return new DefaultValue();
    }
}
