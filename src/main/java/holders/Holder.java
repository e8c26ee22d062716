/*
 * A mutable box for a single value, tagged with a kind number.
 */
package holders;

import channels.Messenger;

/** Holds one value; kind tells what it holds. */
public final class Holder {
    public final int kind;
    public Object value;

    public Holder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /** A holder for the handler of a channel on this messenger, set once the handler exists. */
    public Holder(Messenger messenger) {
        // The messenger is ignored, and the holder starts with kind 0 and a null value.
        this(0, null);
    }
}
