package util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map that keeps at most maxSize entries and drops the least recently used one first.
 */
public class LruCache extends LinkedHashMap {
    public final long maxSize;

    public LruCache(long maxSize) {
        // The third argument, true, selects access order: each get moves its entry to the end, so
        // the eldest entry is the least recently used.
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    public synchronized Object get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        return super.put(key, value);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // This runs after each put, so at most one entry is evicted per insertion.
        return size() > maxSize;
    }
}
