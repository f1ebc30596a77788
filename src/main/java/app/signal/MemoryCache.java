/*
 * In-memory ResourceUtils backend that keeps one CacheEntry per SignalType in a synchronized
 * HashMap. Putting null removes the key, so a later getCached for it returns null instead of a
 * stored null entry.
 */
package app.signal;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import core.SignalType;

class MemoryCache extends ResourceUtils {

    private final Map<SignalType, CacheEntry> cache = Collections.synchronizedMap(new HashMap<SignalType, CacheEntry>());

    @Override
    protected <T extends Serializable> CacheEntry<T> getCached(SignalType key) {
        return cache.get(key);
    }

    @Override
    protected <T extends Serializable> void putCached(SignalType key, CacheEntry<T> value) {
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }
}
