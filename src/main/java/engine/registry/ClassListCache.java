/*
 * Caches a list of classes for each (data, resource, transcode) class triple, with an OrdersState
 * as the key. get borrows one spare key held in an AtomicReference to avoid allocating a key on
 * each call, while put always stores a fresh key. All map access is synchronized on the map
 * itself.
 */
package engine.registry;

import orders.OrdersState;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import androidx.collection.ArrayMap;

public class ClassListCache {
    private final AtomicReference<OrdersState> keyHolder = new AtomicReference<>();
    private final ArrayMap<OrdersState, List<Class<?>>> cache = new ArrayMap<>();

    public List<Class<?>> get(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // getAndSet(null) takes the spare key exclusively, so a concurrent get allocates its own
        // key instead of changing one that is in use.
        OrdersState key = keyHolder.getAndSet(null);
        if (key == null) {
            key = new OrdersState(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }
        List<Class<?>> result;
        synchronized (cache) {
            // The result is null when this triple was never put.
            result = cache.get(key);
        }
        // Hands the key back for the next call; it is only used for lookups and is never stored in
        // the map.
        keyHolder.set(key);
        return result;
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, List<Class<?>> classes) {
        synchronized (cache) {
            // A new key is required here because the spare key is changed by later lookups, and
            // storing it would alter a map key in place.
            cache.put(new OrdersState(dataClass, resourceClass, transcodeClass), classes);
        }
    }
}
