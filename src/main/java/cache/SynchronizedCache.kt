/*
 * A key-value cache for use across threads, with lookup and bulk insert over a synchronized
 * HashMap.
 */
package cache

import java.util.Collections
import java.util.HashMap

class SynchronizedCache<K, V> {

    private val map: MutableMap<K, V> = Collections.synchronizedMap(HashMap())

    fun get(key: K): V? {
        synchronized(map) {
            return map[key]
        }
    }

    fun putAll(other: Map<K, V>) {
        // Holding the map's own lock during putAll keeps get from seeing a partly applied batch.
        synchronized(map) {
            map.putAll(other)
        }
    }
}
