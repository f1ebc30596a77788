/*
 * Boolean toggle that stores its value in SharedPreferences under the key's string, falling back
 * to the default when nothing is stored.
 */
package app.feature.toggle

import android.content.SharedPreferences

class BooleanFeatureToggle(
    key: ToggleKey,
    defaultValue: kotlin.Boolean,
    mode: ToggleMode,
    minSdkVersion: Int? = null,
    restartTheApp: Boolean = false,
    isAvailable: Boolean = true
) : FeatureToggle<kotlin.Boolean>(
    key = key,
    defaultValue = defaultValue,
    mode = mode,
    minSdkVersion = minSdkVersion,
    restartTheApp = restartTheApp,
    isAvailable = isAvailable
) {
    override fun readValue(preferences: SharedPreferences): kotlin.Boolean {
        return preferences.getBoolean(key.key, defaultValue)
    }

    override fun writeValue(editor: SharedPreferences.Editor, value: kotlin.Boolean) {
        // Only stages the change; the caller commits the editor, as FeatureToggleStore.setValue
        // does with apply.
        editor.putBoolean(key.key, value)
    }
}
