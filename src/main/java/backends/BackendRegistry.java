/*
 * Maps backend names to Backend instances.
 */
package backends;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The upload backends by name. */
public final class BackendRegistry {
    /**
     * The concurrent map lets register and get run on different threads. Registering a name again
     * replaces the old backend, get returns null for unknown names, and null keys or values throw.
     */
    private final Map<String, Backend> backends = new ConcurrentHashMap<>();

    public void register(String name, Backend backend) {
        backends.put(name, backend);
    }

    public Backend get(String name) {
        return backends.get(name);
    }
}
