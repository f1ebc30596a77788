/*
 * Wraps a HashMap so lookups and bulk inserts from several threads go through one lock on the map.
 */
package app.cache.sync

import java.util.Collections
import java.util.HashMap

class SynchronizedCache<K, V> {

    private val map: MutableMap<K, V> =
        Collections.synchronizedMap(HashMap())

    operator fun get(key: K): V? {
        synchronized(map) {
            return map[key]
        }
    }

    fun putAll(other: Map<K, V>) {
        synchronized(map) {
            map.putAll(other)
        }
    }

}
