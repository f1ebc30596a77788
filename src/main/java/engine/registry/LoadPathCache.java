/*
 * Caches Glide LoadPath objects for each (data, resource, transcode) class triple, including the
 * fact that a triple has no path. put stores EMPTY_PATH in place of null. That lets get tell a
 * known miss, which returns EMPTY_PATH and passes isEmptyPath, from a triple never cached, which
 * returns null. Lookups borrow a reusable OrdersState key from an AtomicReference, and all map
 * access is synchronized on the map.
 */
package engine.registry;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import orders.OrdersState;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import transcode.BitmapUtils;
import androidx.collection.ArrayMap;

public class LoadPathCache {

    // Placeholder stored for keys that have no load path.
    private static final LoadPath<?, ?, ?> EMPTY_PATH = new LoadPath<>(
      Object.class, Object.class, Object.class,
      Collections.singletonList(
        new DecodePath<>(Object.class, Object.class, Object.class,
          Collections.emptyList(), new BitmapUtils<>(), null)),
      null
    );

    private final ArrayMap<OrdersState, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    /**
     * Holds at most one spare key; it is empty while a get is using the key.
     */
    private final AtomicReference<OrdersState> keyHolder = new AtomicReference<>();

    /**
     * Takes the spare key if it is free and otherwise creates a new one; in both cases the key is
     * set to the requested triple before use.
     */
    private OrdersState obtainKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        OrdersState key = keyHolder.getAndSet(null);
        if (key == null) {
            key = new OrdersState();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        OrdersState key = obtainKey(dataClass, resourceClass, transcodeClass);
        LoadPath<Data, TResource, Transcode> cached;
        synchronized (cache) {
            // noinspection unchecked
            cached = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        // Returns the key for reuse. put never stores this object, so changing it later cannot
        // disturb map entries.
        keyHolder.set(key);
        return cached;
    }

    /**
     * Compares the path against EMPTY_PATH with equals; callers use this to recognise a cached "no
     * path" result.
     */
    public boolean isEmptyPath(LoadPath<?, ?, ?> path) {
        return EMPTY_PATH.equals(path);
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> path) {
        synchronized (cache) {
            // For example, put(A, B, C, null) followed by get(A, B, C) returns EMPTY_PATH, and
            // isEmptyPath on that result is true.
            cache.put(new OrdersState(dataClass, resourceClass, transcodeClass), path != null ? path : EMPTY_PATH);
        }
    }
}
