/*
 * Resolves feature toggle values from a private SharedPreferences file. It combines a locally
 * stored value with a remote value that subclasses supply. Each toggle has a declared mode. For
 * remote toggles, a stored mode override under the key plus "__mode" decides at read time whether
 * the local or the remote value wins. Each write stores the value and its mode together in one
 * edit.
 */
package featuretoggle

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

abstract class FeatureToggles(context: Context) {

    private val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    abstract fun <T> remoteValue(property: Toggle<out T>): T?
    abstract fun remoteKey(property: Toggle<*>): String?
    abstract fun localKey(property: Toggle<*>): String?

    private fun readMode(property: Toggle<*>): ToggleMode {
        // When no override is stored, the toggle's declared mode is used.
        val value = preferences.getInt(modeKey(property.key.key), property.mode.modeValue)
        return ToggleMode.fromModeValue(value)
    }

    private fun modeKey(key: String) = "${key}__mode"

    private fun writeMode(editor: SharedPreferences.Editor, key: Toggle<*>, mode: ToggleMode) {
        editor.putInt(modeKey(key.key.key), mode.modeValue)
    }

    fun <T> getValue(property: Toggle<out T>): T {
        return getValueWithMode(property).value
    }

    fun <T> getValueWithMode(property: Toggle<out T>): ToggleValue<T> =
        when(property.mode) {
            ToggleMode.LOCAL -> ToggleValue(
                mode = property.mode,
                value = property.readValue(preferences)
            )
            ToggleMode.REMOTE -> {
                val effectiveMode: ToggleMode = readMode(property)
                val value: T = when (effectiveMode) {
                    ToggleMode.LOCAL -> property.readValue(preferences)
                    // If the remote value is null, the locally stored value is used, or the toggle
                    // default when nothing is stored.
                    ToggleMode.REMOTE -> remoteValue(property) ?: property.readValue(preferences)
                }
                ToggleValue(
                    mode = effectiveMode,
                    value = value
                )
            }
        }

    fun <T : Any> setValue(property: Toggle<in T>, value: T, mode: ToggleMode) {
        // The value and the mode are written through one editor, so the edit extension applies
        // them together.
        preferences.edit {
            property.writeValue(this, value)
            writeMode(this, property, mode)
        }
    }
    companion object {
        const val PREFS_NAME = "feature_toggle_prefs"

    }
}
