package app.options2;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

import app.util.CustomArrayMap;

/**
 * A collection of options, each stored under its {@link app.options2.Option}.
 */
public final class Options implements DigestUpdater {

    /**
     * Entries are keyed by Option equality, which means by key string alone.
     */
    private final ArrayMap<Option<?>, Object> values = new CustomArrayMap<>();

    @SuppressWarnings("unchecked")
    private static <T> void updateDiskCacheKey(
            Option<T> option, Object value, MessageDigest messageDigest) {
        // The cast relies on set() only ever storing a T under an Option<T>.
        option.updateDigest((T) value, messageDigest);
    }

    /**
     * Adds every stored option together with its value to the given message digest.
     *
     * @param messageDigest The {@link MessageDigest} to update for this
     *                      {@link app.options2.Options}.
     */
    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Entries are fed in the map's index order, so the digest depends on that order as well as
        // on the values.
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);
            Object value = values.valueAt(i);
            updateDiskCacheKey(key, value, messageDigest);
        }
    }

    /**
     * Returns the value stored for the given option if there is one, and otherwise the
     * defaultValue specified at construction time in {@link Option#with(String, Object)}
     * (which may be null).
     *
     * @param option The key to find the value for.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // containsKey() is checked so that an explicitly stored null is returned instead of the
        // default.
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    /**
     * Add all of the options from {@code other}.
     */
    public void putAll(Options other) {
        // Entries in other replace any existing entries with an equal key.
        values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
    }

    /**
     * Associate {@code value} with the given {@code Option} provided.
     *
     * @param option The option to associate {@code value} with.
     * @param value  The data to be associated with {@code option}.
     * @param <T>    The type of the data being associated with the {@code option}.
     */
    public <T> Options set(Option<T> option, T value) {
        // Setting an equal key again replaces the earlier value. Null values are stored as
        // entries.
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + values + '}';
    }
}
