/*
 * Reads and writes toggle values in one private SharedPreferences file, combining them with a
 * remote source supplied by subclasses. getState picks the source by the toggle's declared mode
 * and, for remote toggles, by a mode override stored beside the value under the key plus a suffix.
 * setValue writes value and mode together in one editor.
 */
package app.feature.toggle

import android.content.Context
import android.content.SharedPreferences

abstract class FeatureToggleStore(context: Context) {

    private val prefs = context.getSharedPreferences(
        "feature_toggle_prefs",
        Context.MODE_PRIVATE
    )

    abstract fun getRemoteKey(property: FeatureToggle<*>): String?

    abstract fun getLocalKey(property: FeatureToggle<*>): String

    private fun readMode(property: FeatureToggle<*>): ToggleMode {
        // With no stored override, the toggle's declared mode is used; an unknown stored number
        // makes fromValue throw.
        val value = prefs.getInt(modeKey(property.key.key), property.mode.value)
        return ToggleMode.fromValue(value)
    }

    private fun writeMode(editor: SharedPreferences.Editor, property: FeatureToggle<*>, mode: ToggleMode) {
        editor.putInt(modeKey(property.key.key), mode.value)
    }

    private fun modeKey(key: String): String {
        return "$key${SUFFIX_MODE}"
    }

    abstract fun <T : Any> readRemoteValue(property: FeatureToggle<out T>): T?

    fun <T : Any> getValue(property: FeatureToggle<out T>): T {
        return getState(property).value
    }

    fun <T : Any> getState(property: FeatureToggle<out T>): ToggleState<T> = when (property.mode) {
        ToggleMode.LOCAL -> {
            ToggleState(
                mode = property.mode,
                value = property.readValue(prefs)
            )
        }

        ToggleMode.REMOTE -> {
            // A remote toggle may be switched to local mode; the stored mode decides the source
            val actualMode = readMode(property)

            val value = when (actualMode) {
                ToggleMode.LOCAL -> property.readValue(prefs)
                // When the remote source has no value, the locally stored value, or failing that
                // the default, is used.
                ToggleMode.REMOTE -> readRemoteValue(property) ?: property.readValue(prefs)
            }

            ToggleState(
                mode = actualMode,
                value = value
            )
        }
    }

    fun <T : Any> setValue(property: FeatureToggle<in T>, value: T, mode: ToggleMode) {
        val editor = prefs.edit()
        property.writeValue(editor, value)
        writeMode(editor, property, mode)
        // apply writes asynchronously; value and mode land in the same edit.
        editor.apply()
    }

    companion object {
        private const val SUFFIX_MODE = "__mode"
    }
}
