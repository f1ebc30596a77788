/*
 * A feature toggle whose boolean value is stored in SharedPreferences under the toggle key's
 * string.
 */
package featuretoggle

import android.content.SharedPreferences
import android.content.SharedPreferences.Editor

class BooleanToggle(
    key: ToggleKey,
    defaultValue: Boolean,
    mode: ToggleMode,
    minSdkVersion: Int? = null,
    restartTheApp: Boolean = false
) : Toggle<Boolean>(key, defaultValue, mode, minSdkVersion, restartTheApp) {

    override fun writeValue(editor: Editor, value: Boolean) {
        editor.putBoolean(key.key, value)
    }
    /**
     * A missing entry reads as the toggle's default, so nothing has to be written before the first
     * read.
     */
    override fun readValue(preferences: SharedPreferences): Boolean =
        preferences.getBoolean(key.key, defaultValue)
}
