/*
 * A feature toggle for an enum, stored as the constant's ordinal under the toggle key's string.
 */
package featuretoggle

import android.content.SharedPreferences
import android.content.SharedPreferences.Editor

class EnumToggle<E : Enum<*>>(
    key: ToggleKey,
    private val enumValues: Array<E>,
    default: E,
    mode: ToggleMode,
    minSdkVersion: Int? = null,
    restartTheApp: Boolean = false
) : Toggle<E>(key, default, mode, minSdkVersion, restartTheApp) {

    /**
     * Searches the given constants one by one and returns null when none has that ordinal.
     */
    fun fromOrdinal(ordinal: Int): E? {
        for (enumValue in enumValues) {
            if (enumValue.ordinal == ordinal) {
                return enumValue
            }
        }
        return null
    }

    /**
     * An unknown stored ordinal falls back to the default, for example 5 for an enum with three
     * constants. A missing entry does the same.
     */
    override fun readValue(preferences: SharedPreferences) =
        fromOrdinal(preferences.getInt(key.key, defaultValue.ordinal)) ?: defaultValue

    override fun writeValue(editor: Editor, value: E) {
        editor.putInt(key.key, value.ordinal)
    }

}
