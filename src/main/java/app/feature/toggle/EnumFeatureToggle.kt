/*
 * Enum toggle persisted as the constant's ordinal in SharedPreferences; reading maps the stored
 * int back through the supplied enum array.
 */
package app.feature.toggle

import android.content.SharedPreferences

class EnumFeatureToggle<E : Enum<*>>(
    key: ToggleKey,
    private val enumValues: Array<E>,
    default: E,
    mode: ToggleMode,
    minSdkVersion: Int? = null,
    restartTheApp: Boolean = false,
    isAvailable: Boolean = true
) : FeatureToggle<E>(
    key = key,
    defaultValue = default,
    mode = mode,
    minSdkVersion = minSdkVersion,
    restartTheApp = restartTheApp,
    isAvailable = isAvailable
) {
    override fun readValue(preferences: SharedPreferences): E {
        // An ordinal with no matching constant, e.g. 5 for a three-value enum, yields null and so
        // the default.
        return findByOrdinal(preferences.getInt(key.key, defaultValue.ordinal)) ?: defaultValue
    }

    fun findByOrdinal(ordinal: Int): E? {
        return enumValues.firstOrNull { it.ordinal == ordinal }
    }

    override fun writeValue(editor: SharedPreferences.Editor, value: E) {
        editor.putInt(key.key, value.ordinal)
    }
}
