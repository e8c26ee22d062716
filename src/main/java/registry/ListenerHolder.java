/*
 * Keeps registered listeners in a mutable, unsynchronized list that callers change directly.
 */
package registry;

import java.util.ArrayList;

public final class ListenerHolder {
    public final ArrayList<Object> listeners = new ArrayList<>();
}
