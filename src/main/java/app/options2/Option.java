package app.options2;

import java.security.MessageDigest;

import app.util.Preconditions;

/**
 * A class representing a key that can be used to store and retrieve arbitrary objects in a
 * {@link app.options2.Options} object.
 *
 * @param <T> The type of the object whose value will be stored with this Option instance.
 */
public final class Option<T> {
    /**
     * Filled lazily by keyBytes(). Two threads may both encode the key, but each stores an equal
     * array, so either result can be kept.
     */
    private volatile byte[] cachedKeyBytes;
    private final T defaultValue;
    private final String key;
    private final Updater<T> updater;
    /**
     * Shared no-op updater. Options built with with() add nothing to a digest, not even their key
     * bytes.
     */
    private static final Updater<Object> EMPTY_UPDATER =
            new Updater<Object>() {
                @Override
                public void update(
                        byte[] keyBytes,
                        Object value,
                        MessageDigest messageDigest) {
                    // Do nothing.
                }
            };

    /**
     * Returns a new {@link app.options2.Option} for the given key.
     *
     * @param key          A string, preferably unique, for the Option being created. Key equality is based
     *                     entirely on the unique string key.
     * @param defaultValue A default value to return if the key is not present, may be null.
     * @see #create(String, Object, Updater)
     * @see #with(String)
     */
    public static <T> Option<T> with(String key, T defaultValue) {
        // No updater is given, so this option's value never changes a digest.
        return new Option<>(key, defaultValue, Option.<T>empty());
    }

    /**
     * Returns a new {@link app.options2.Option} for the given key. The generated Option will return
     * null as its default value.
     *
     * @param key A string, preferably unique, for the Option being created. Key equality is based
     *            entirely on the unique string key.
     * @see #create(String, Object, Updater)
     * @see #with(String, Object)
     */
    public static <T> Option<T> with(String key) {
        return with(key, null);
    }

    /**
     * Safe to cast only because the shared updater never reads its value argument.
     */
    private static <T> Updater<T> empty() {
        // The empty updater ignores its arguments, so the unchecked cast is harmless.
        return (Updater<T>) EMPTY_UPDATER;
    }

    private Option(String key, T defaultValue, Updater<T> updater) {
        // The key must not be empty, because equality, hashing and the digest key bytes all come
        // from it alone.
        this.key = Preconditions.checkNotEmpty(key);
        this.defaultValue = defaultValue;
        this.updater = Preconditions.checkNotNull(updater);
    }

    /**
     * Returns a new {@link app.options2.Option} for the given key and the given default value.
     *
     * <p>The updater will be called whenever the value is used to update a hashable key. The passed
     * in byte array will contain the bytes of the key, and the passed in
     * {@link java.security.MessageDigest} should have any data in value added to it. The passed in
     * value may be null.
     *
     * @see #with(String)
     * @see #with(String, Object)
     */
    public static <T> Option<T> create(
            String key, T defaultValue, Updater<T> updater) {
        return new Option<>(key, defaultValue, updater);
    }

    /**
     * The default value for this option, may be null.
     */
    public T getDefaultValue() {
        return defaultValue;
    }

    /**
     * Update the message digest by adding the given value for this option.
     */
    public void updateDigest(T value, MessageDigest messageDigest) {
        // The updater receives the key's bytes, so it can tie the value to this option inside the
        // digest.
        updater.update(keyBytes(), value, messageDigest);
    }

    private byte[] keyBytes() {
        // The key bytes are encoded once and then reused on every digest update.
        if (cachedKeyBytes == null) {
            cachedKeyBytes = key.getBytes(DigestUpdater.CHARSET);
        }

        return cachedKeyBytes;
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        // Only the key string is compared. Two options with the same key but different defaults or
        // updaters are equal, and an Options map stores them as one entry.
        if (o instanceof Option<?>) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals(), so equal options hash alike.
        return key.hashCode();
    }

    /**
     * Used to update a {@link java.security.MessageDigest} with data represented by the given type.
     *
     * @param <T> The type of data that will be provided to
     *            {@link #update(byte[], Object, java.security.MessageDigest)}.
     */
    public interface Updater<T> {
        /**
         * Update the given messageDigest with the given value.
         *
         * @param keyBytes      The bytes for the key associated with this update.
         * @param value         The value to add to the digest, may be null.
         * @param messageDigest The digest to update.
         */
        void update(
                byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
