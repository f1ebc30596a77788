/*
 * Supplies property delegates over one SharedPreferences file, so subclasses declare stored fields
 * with `by`. Each delegate is an inner class that reaches the file through getPrefs(), and every
 * write goes through edit()...apply(). Nullable delegates remove their key when set to null, so
 * the next read returns the default. A capped key-value history kept as one delimited string and a
 * JSON-encoded map cover values with no native preference type.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class PreferenceDelegates(private val prefs: SharedPreferences) {

    /**
     * Opens the named file with MODE_PRIVATE, and every delegate of the instance shares that one
     * SharedPreferences.
     */
    constructor(context: Context, fileName: String) : this(context.getSharedPreferences(fileName, Context.MODE_PRIVATE))

    /**
     * Removes every key in the file, so each delegate then returns its default until written
     * again.
     */
    protected fun clearAll() {
        prefs.edit().clear().apply()
    }

    protected fun getPrefs(): SharedPreferences = prefs

    inner class NullableIntPref(
        private val key: String,
        private val defaultValue: Int? = null
    ) : ReadWriteProperty<Any?, Int?> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Int? {
            // getInt takes a non-null fallback, so presence is checked first and a missing key
            // yields defaultValue; the 0 is never actually returned.
            return if (getPrefs().contains(key)) {
                getPrefs().getInt(key, 0)
            } else {
                defaultValue
            }
        }

        /**
         * Null removes the key rather than storing a marker, so a later read gives defaultValue,
         * e.g. null when none was given.
         */
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int?) {
            value?.let {
                getPrefs().edit().putInt(key, it).apply()
            } ?: run {
                getPrefs().edit().remove(key).apply()
            }
        }
    }

    inner class NullableLongPref(
        private val key: String,
        private val defaultValue: Long? = null
    ) : ReadWriteProperty<Any?, Long?> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Long? {
            return if (getPrefs().contains(key)) {
                getPrefs().getLong(key, 0)
            } else {
                defaultValue
            }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long?) {
            value?.let {
                getPrefs().edit().putLong(key, it).apply()
            } ?: run {
                getPrefs().edit().remove(key).apply()
            }
        }
    }

    inner class IntPref(
        private val key: String,
        private val defaultValue: Int = 0
    ) : ReadWriteProperty<Any?, Int> {

        /**
         * A missing key returns defaultValue, which cannot be told apart from a stored value equal
         * to it.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            return getPrefs().getInt(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            getPrefs().edit().putInt(key, value).apply()
        }
    }

    inner class LongPref(
        private val key: String,
        private val defaultValue: Long = 0
    ) : ReadWriteProperty<Any?, Long> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Long {
            return getPrefs().getLong(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
            getPrefs().edit().putLong(key, value).apply()
        }
    }

    inner class BooleanPref(
        private val key: String,
        private val defaultValue: Boolean = false
    ) : ReadWriteProperty<Any?, Boolean> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return getPrefs().getBoolean(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            getPrefs().edit().putBoolean(key, value).apply()
        }
    }

    inner class StringPref(
        private val key: String,
        private val defaultValue: String? = null
    ) : ReadWriteProperty<Any?, String?> {

        /**
         * getString accepts a nullable fallback, so unlike the numeric nullable delegates no
         * contains check is needed.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): String? {
            return getPrefs().getString(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            value?.let {
                getPrefs().edit().putString(key, it).apply()
            }?: run {
                getPrefs().edit().remove(key).apply()
            }
        }
    }

    inner class LocationPref(
        private val key: String,
        private val defaultValue: LocationPrefValue? = null
    ) : ReadWriteProperty<Any?, LocationPrefValue?> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): LocationPrefValue? {
            // The default is formatted before lookup, so stored and missing values both pass
            // through parse on one decoding path.
            return LocationPrefValue.parse(getPrefs().getString(key, LocationPrefValue.format(defaultValue)))
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: LocationPrefValue?) {
            value?.let {
                getPrefs().edit().putString(key, LocationPrefValue.format(it)).apply()
            } ?: run {
                getPrefs().edit().remove(key).apply()
            }
        }
    }

    inner class StringSetPref(
        private val key: String,
        private val defaultValue: Set<String>? = null
    ) : ReadWriteProperty<Any?, Set<String>?> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Set<String>? {
            return getPrefs().getStringSet(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Set<String>?) {
            value?.let {
                getPrefs().edit().putStringSet(key, value).apply()
            }?: run {
                getPrefs().edit().remove(key).apply()
            }
        }
    }

    /**
     * Stores at most maxSize entries as one string under name: key, childDelimiter and value,
     * joined by groupDelimiter, newest first; matching uses key.toString(), so neither key nor
     * value text may contain a delimiter.
     */
    inner class CappedHistoryPref<K, V>(
        private val name: String,
        private val maxSize: Int = 10,
        private val groupDelimiter: Char = ';',
        private val childDelimiter: Char = ':'
    ) {
        private fun formatEntry(key: K, value: V): String = "$key$childDelimiter$value"

        fun put(key: K, value: V) {
            // Example with maxSize 3 and stored "a:1;b:2;c:3": put(d, 4) trims to a:1;b:2, finds
            // no d and prepends, giving "d:4;a:1;b:2"; put(b, 5) also trims first, then replaces b
            // in place, giving "a:1;b:5".
            getPrefs().getString(name, null)?.let { raw ->
                val list = raw.split(groupDelimiter).toMutableList().let {
                    // keep room for one more entry
                    if (it.size >= maxSize) it.subList(0, maxSize - 1) else it
                }.apply {
                    // Matches on the text before the first childDelimiter; an existing key is
                    // updated at its position instead of moving to the front.
                    indexOfFirst {
                        it.split(childDelimiter)[0] == key.toString()
                    }.let { index ->
                        if (index != -1) { set(index, formatEntry(key, value)) }
                        else { add(0, formatEntry(key, value)) }
                    }
                }.joinToString("$groupDelimiter")
                getPrefs().edit().putString(name, list).apply()

            } ?: getPrefs().edit().putString(name, formatEntry(key, value)).apply()
        }

        /**
         * Returns null when nothing is stored, no entry has this key, the entry has no
         * childDelimiter, or converter returns null.
         */
        operator fun get(key: K, converter: (String) -> V?): V? {
            val raw = getPrefs().getString(name, null)?.split(groupDelimiter) ?: return null
            return raw.firstOrNull { it.split(childDelimiter)[0] == key.toString() }?.let {
                // Only the text between the first and second childDelimiter reaches converter.
                it.split(childDelimiter).getOrNull(1)?.let(converter)
            }
        }
    }

    /**
     * Reads and writes the map as one JSON string through Gson, with type giving the element types.
     */
    inner class GsonMapPref<K, V>(private val gson: Gson, private val key: String, private val type: Type) :
        ReadWriteProperty<Any?, Map<K, V>?> {


        /**
         * Never returns null despite the nullable property type: a missing key or JSON that Gson
         * decodes to null both give an empty map.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): Map<K, V> {
            return if (getPrefs().contains(key)) {
                gson.fromJson<Map<K, V>?>(getPrefs().getString(key, null), type) ?: emptyMap()
            } else {
                emptyMap()
            }
        }

        /**
         * Null removes the key, which getValue reports as an empty map, so null and an empty map
         * read back alike.
         */
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Map<K, V>?) {
            value?.let {
                getPrefs().edit().putString(key, gson.toJson(it)).apply()
            } ?: run {
                getPrefs().edit().remove(key).apply()
            }
        }
    }
}
