/*
 * An LRU cache holding at most 16 typefaces by key; adding a 17th entry evicts the least recently
 * used one.
 */
package cache;

import android.util.LruCache;

/** Loaded typefaces by cache key. */
public final class TypefaceCache {
    private final LruCache<String, Object> cache = new LruCache<>(16);

    public Object get(String key) {
        return cache.get(key);
    }

    public void put(String key, Object typeface) {
        cache.put(key, typeface);
    }
}
