/*
 * Registry of ResourceDecoder entries grouped into named buckets, with priority set by the order
 * of bucketNames. add2 appends an entry to its bucket, creating the bucket and adding its name on
 * first use, and setBucketOrder rearranges the names. Both queries walk the buckets in that order
 * and the entries in insertion order, so earlier buckets come first in results. Every public
 * method is synchronized on the registry, so the lists are not changed during a walk.
 */
package engine.registry;

import app.options2.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelLoaderRegistry {

    /**
     * Sets bucket priority; after setBucketOrder it can hold names that have no list in buckets
     * yet.
     */
    private final List<String> bucketNames = new ArrayList<>();
    private final Map<String, List<ModelLoaderEntry<?, ?>>> buckets = new HashMap<>();

    private synchronized List<ModelLoaderEntry<?, ?>> getOrCreateBucket(String name) {
        // Keeps names unique: a name first introduced by setBucketOrder is not appended a second
        // time.
        if (!bucketNames.contains(name)) {
            bucketNames.add(name);
        }
        List<ModelLoaderEntry<?, ?>> bucket = buckets.get(name);
        if (bucket == null) {
            bucket = new ArrayList<>();
            buckets.put(name, bucket);
        }
        return bucket;
    }

    public synchronized <T, R> void add2(String bucketName, ResourceDecoder<T, R> loader, Class<T> dataClass, Class<R> resourceClass) {
        List<ModelLoaderEntry<?, ?>> bucket = getOrCreateBucket(bucketName);
        bucket.add(new ModelLoaderEntry<>(dataClass, resourceClass, loader));
    }

    /**
     * Returns every matching decoder in priority order; when nothing matches, the result is an
     * empty list, never null.
     */
    public synchronized <T, R> List<ResourceDecoder<T, R>> getModelLoaders(Class<T> dataClass, Class<R> resourceClass) {
        List<ResourceDecoder<T, R>> result = new ArrayList<>();
        for (String bucketName : bucketNames) {
            List<ModelLoaderEntry<?, ?>> bucket = buckets.get(bucketName);
            // Names introduced only by setBucketOrder have no list until add2 uses them.
            if (bucket == null) continue;
            for (ModelLoaderEntry<?, ?> entry : bucket) {
                if (entry.handles(dataClass, resourceClass)) {
                    // noinspection unchecked
                    result.add((ResourceDecoder<T, R>) entry.loader);
                }
            }
        }
        return result;
    }

    public synchronized <T, R> List<Class<R>> getResourceClasses(Class<T> dataClass, Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        for (String bucketName : bucketNames) {
            List<ModelLoaderEntry<?, ?>> bucket = buckets.get(bucketName);
            if (bucket == null) continue;
            for (ModelLoaderEntry<?, ?> entry : bucket) {
                // The contains check keeps each resource class once, in the order it is first
                // found.
                if (entry.handles(dataClass, resourceClass) && !result.contains(entry.resourceClass)) {
                    // noinspection unchecked
                    result.add((Class<R>) entry.resourceClass);
                }
            }
        }
        return result;
    }

    /**
     * Requested names go first, in the given order, and earlier names that were left out follow in
     * their previous relative order. For example, a previous order of [a, b, c] with order [c, x]
     * gives [c, x, a, b], and x has no bucket until add2 uses it.
     */
    public synchronized void setBucketOrder(List<String> order) {
        List<String> previous = new ArrayList<>(bucketNames);
        bucketNames.clear();
        for (String name : order) {
            bucketNames.add(name);
        }
        for (String name : previous) {
            if (!order.contains(name)) {
                bucketNames.add(name);
            }
        }
    }

    private static class ModelLoaderEntry<T, R> {

        private final Class<T> dataClass;
        final Class<R> resourceClass;
        final ResourceDecoder<T, R> loader;

        public ModelLoaderEntry(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> loader) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.loader = loader;
        }

        /**
         * An entry matches when its data class is the query's class or a supertype of it, and its
         * resource class is the queried class or a subtype of it. For example, an entry for
         * (Object, String) matches a query for (Integer, CharSequence).
         */
        public boolean handles(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass)
                   && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
