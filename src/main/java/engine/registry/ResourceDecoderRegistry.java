/*
 * Maps data classes to FileEncoder instances, kept in a list and searched in insertion order; all
 * access is synchronized on the registry.
 */
package engine.registry;

import app.options2.FileEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceDecoderRegistry {

    private final List<DecoderEntry<?>> entries = new ArrayList<>();

    public synchronized <T> void add(Class<T> dataClass, FileEncoder<T> decoder) {
        entries.add(new DecoderEntry<>(dataClass, decoder));
    }

    /**
     * The first match wins, so an earlier, broader entry hides a later exact one: after
     * add(Object, a) and add(String, b), get(String) returns a. Returns null when no entry
     * matches.
     */
    public synchronized <T> FileEncoder<T> get(Class<T> dataClass) {
        for (DecoderEntry<?> entry : entries) {
            if (entry.handles(dataClass)) {
                // noinspection unchecked
                return (FileEncoder<T>) entry.decoder;
            }
        }
        return null;
    }

    private static final class DecoderEntry<T> {

        private final Class<T> dataClass;
        final FileEncoder<T> decoder;

        DecoderEntry(Class<T> dataClass, FileEncoder<T> decoder) {
            this.dataClass = dataClass;
            this.decoder = decoder;
        }

        boolean handles(Class<?> dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
