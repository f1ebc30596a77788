/*
 * Provides key-value settings backed by one SharedPreferences file, which subclasses use through
 * property delegates that each read and write a single key. Every write goes through
 * edit().apply(), and for the nullable delegates a null value removes the key, so a later read
 * sees the default again. Encrypted strings are stored as Base64-wrapped cipher output with an
 * in-memory cache. Entry lists pack several key:value pairs into one string, and maps and
 * coordinates are stored as JSON and as text.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import app.crypto.CryptoFacade
import app.crypto.KeystoreCipher
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A subclass either passes a SharedPreferences directly or uses the secondary constructor, which
 * opens the named file with mode 0 (private).
 */
abstract class PreferenceStore(private val sharedPreferences: SharedPreferences) {

    protected fun getPrefs(): SharedPreferences = sharedPreferences

    @get:JvmName("prefsValue")
    protected val prefs: SharedPreferences get() = sharedPreferences

    constructor(context: Context, fileName: String) : this(context.getSharedPreferences(fileName, 0))

    /**
     * Removes every key in this file; clearAll delegates here unless a subclass overrides either
     * method.
     */
    protected open fun clear() = getPrefs().edit().clear().apply()

    protected open fun clearAll() = clear()

    inner class StringPref(private val key: String, private val defaultValue: String? = null)
        : kotlin.properties.ReadWriteProperty<Any?, String?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): String? = getPrefs().getString(key, defaultValue)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            if (value == null) getPrefs().edit().remove(key).apply()
            else getPrefs().edit().putString(key, value).apply()
        }
    }

    /**
     * Stores the value encrypted with KeystoreCipher and Base64-encoded, and remembers the last
     * written plain value so that repeated reads skip decryption.
     */
    inner class EncryptedStringPref(private val key: String, private val defaultValue: String? = null)
        : kotlin.properties.ReadWriteProperty<Any?, String?> {

        private val lock = Any()
        private var cachedValue: String? = null

        private fun encrypt(value: String): String? {
            return CryptoFacade.Base64Codec
                    .encodeBytes(KeystoreCipher.encrypt(value.toByteArray(Charsets.UTF_8)))
        }

        private fun decrypt(value: String): String? {
            // The return inside runCatching leaves decrypt directly, so any exception from Base64
            // decoding or decryption is printed and turned into null.
            return runCatching {
                return KeystoreCipher.decrypt(
                        CryptoFacade.Base64Codec.decodeBytes(value)
                )?.toString(Charsets.UTF_8)
            }.getOrElse {
                it.printStackTrace()
                null
            }
        }

        /**
         * The cached value is returned only while the key still exists, so clear() or any removal
         * of the key invalidates it. Otherwise the stored text is decoded and decrypted, falling
         * back to defaultValue when the key is missing or cannot be decrypted. A successful
         * decrypt here does not fill the cache; only setValue does.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): String? {
            synchronized(lock) {
                cachedValue?.let {
                    if (getPrefs().contains(key)) return it
                    cachedValue = null
                }
            }
            return (getPrefs().getString(key, null)?.let { decrypt(it) }) ?: defaultValue
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            // The cache is updated under the lock before the write, so a read after this call
            // returns the new plain value without decrypting.
            synchronized(lock) {
                cachedValue = value
            }
            if (value == null) getPrefs().edit().remove(key).apply()
            else getPrefs().edit().putString(key, encrypt(value)).apply()
        }

    }

    /**
     * The plain typed delegates map directly onto the matching SharedPreferences getter and
     * putter, with a fallback default.
     */
    inner class BooleanPref(private val key: String, private val defaultValue: Boolean = false)
        : kotlin.properties.ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = getPrefs().getBoolean(key, defaultValue)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) = getPrefs().edit().putBoolean(key, value).apply()
    }


    inner class IntPref(private val key: String, private val defaultValue: Int = 0)
        : kotlin.properties.ReadWriteProperty<Any?, Int> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Int = getPrefs().getInt(key, defaultValue)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) = getPrefs().edit().putInt(key, value).apply()
    }

    inner class LongPref(private val key: String, private val defaultValue: Long = 0L)
        : kotlin.properties.ReadWriteProperty<Any?, Long> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Long = getPrefs().getLong(key, defaultValue)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) = getPrefs().edit().putLong(key, value).apply()
    }

    //entries separated with ';'
    //while string key and value separated with ':'
    inner class EntryListPref<K, V>(
            private val key: String,
            private val maxSize: Int = 10,
            private val groupDelimiter: Char = ';',
            private val childDelimiter: Char = ':',
    ) {
        /**
         * Keys and values are joined by their toString forms, so neither may contain the group or
         * child delimiter if get is to split them back.
         */
        private fun formatEntry(key: K, value: V): String = "" + key + childDelimiter + value

        /**
         * Keeps the newest entries first. With maxSize 10 and ten stored entries, only the first
         * nine are kept; an existing key is then replaced in place, otherwise the new entry is
         * prepended, giving ten. With nothing stored, the result is just the one new entry.
         */
        fun put(key: K, value: V) {
            val samplesString = getPrefs().getString(this.key, null)
            val updated = samplesString?.let {
                val containsEntries = it.split(groupDelimiter).toMutableList().let { entries ->
                    if (entries.size >= maxSize) entries.subList(0, maxSize - 1) else entries
                }.let { entries ->
                    entries.indexOfFirst {
                        // Matches on the text before the first child delimiter, compared with
                        // key.toString().
                        it.split(childDelimiter).getOrNull(0) == key.toString()
                    }.takeIf { it != -1 }?.let { index ->
                        entries[index] = formatEntry(key, value)
                    } ?: run {
                        entries.add(0, formatEntry(key, value))
                    }
                    entries
                }
                containsEntries.joinToString(groupDelimiter.toString())
            } ?: formatEntry(key, value)
            getPrefs().edit().putString(this.key, updated).apply()
        }

        // Only the first entry with a matching key is considered
        operator fun get(key: K, converter: (String) -> V): V? {
            val samplesString = getPrefs().getString(this.key, null)
            samplesString?.split(groupDelimiter)?.forEach {
                val entry = it.split(childDelimiter)
                if (entry.getOrNull(0) == key.toString()) {
                    // An entry without a child delimiter yields null. Otherwise the text between
                    // the first and second delimiters goes to converter, which decides how bad
                    // text is handled.
                    return entry.getOrNull(1)?.let { converter(it) }
                }
            }
            // Also reached when nothing is stored under this key.
            return null
        }
    }

    /**
     * Stores the whole map as one JSON string. The type must be the full generic map type, because
     * Gson cannot recover K and V from erased generics.
     */
    inner class MapPref<K, V>(
            private val gson: Gson,
            private val key: String,
            private val type: Type,
    ) : ReadWriteProperty<Any?, Map<K, V>?> {
        /**
         * Never returns null: a missing key and JSON that Gson parses to null both give an empty
         * map.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): Map<K, V> {
            if (getPrefs().contains(key)) {
                val string = getPrefs().getString(key, null)
                return gson.fromJson<Map<K, V>>(string, type) ?: mapOf()
            } else {
                return mapOf()
            }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Map<K, V>?) {
            if (value != null) {
                val string = gson.toJson(value)
                getPrefs().edit().putString(key, string).apply()
            } else {
                getPrefs().edit().remove(key).apply()
            }
        }
    }

    inner class NullableLongPref(
            private val key: String,
            private val defaultValue: Long? = null,
    ) : ReadWriteProperty<Any?, Long?> {

        /**
         * contains() separates an absent key from a stored 0, so an absent key yields
         * defaultValue, which may be null.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): Long? = if (getPrefs().contains(key)) {
            getPrefs().getLong(key, 0L)
        } else defaultValue

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long?) {
            if (value == null) {
                getPrefs().edit().remove(key).apply()
            } else {
                getPrefs().edit().putLong(key, value).apply()
            }
        }

    }

    inner class NullableIntPref(
            private val key: String,
            private val defaultValue: Int? = null,
    ) : ReadWriteProperty<Any?, Int?> {

        /**
         * As in NullableLongPref, an absent key yields defaultValue, while a stored 0 stays 0.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): Int? = if (getPrefs().contains(key)) {
            getPrefs().getInt(key, 0)
        } else defaultValue

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int?) {
            if (value == null) {
                getPrefs().edit().remove(key).apply()
            } else {
                getPrefs().edit().putInt(key, value).apply()
            }
        }

    }

    inner class GeoPointPref(
            private val key: String,
            private val defaultValue: LocationPrefValue? = null,
    ) : ReadWriteProperty<Any?, LocationPrefValue?> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): LocationPrefValue? {
            // The default is formatted to text so that stored and default values both go through
            // parse; a malformed stored string gives null, not the default.
            val value = getPrefs().getString(key, LocationPrefValue.format(defaultValue))
            return LocationPrefValue.parse(value)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: LocationPrefValue?) {
            if (value == null) {
                getPrefs().edit().remove(key).apply()
            } else {
                getPrefs().edit().putString(key, LocationPrefValue.format(value)).apply()
            }
        }

    }

    inner class StringSetPref(
            private val key: String,
            private val defaultValue: Set<String>? = null,
    ) : ReadWriteProperty<Any?, Set<String>?> {
        /**
         * A null default gives null when the key is absent; setValue(null) removes the key.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): Set<String>? = getPrefs().getStringSet(key, defaultValue)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Set<String>?) {
            if (value == null) getPrefs().edit().remove(key).apply()
            else getPrefs().edit().putStringSet(key, value).apply()
        }
    }

}
