/*
 * Base for typed toggles: subclasses read and write their value in SharedPreferences, while the
 * base carries the key, default, mode and availability checks.
 */
package app.feature.toggle

import android.content.SharedPreferences
import android.os.Build

sealed class FeatureToggle<T : Any>(
    val key: ToggleKey,
    val defaultValue: T,
    val mode: ToggleMode,
    private val minSdkVersion: Int?,
    val restartTheApp: Boolean,
    private val isAvailable: Boolean
) {

    abstract fun readValue(preferences: SharedPreferences): T

    abstract fun writeValue(editor: SharedPreferences.Editor, value: T)

    fun getIsSupported(): kotlin.Boolean {
        return true
    }

    fun isRemote(): Boolean = mode == ToggleMode.REMOTE

    fun isSdkSupported(): Boolean {

        if (!isAvailable) {
            return false
        }

        // No minimum means any SDK passes; a minimum of 26 needs SDK_INT 26 or higher.
        if (minSdkVersion == null || Build.VERSION.SDK_INT >= minSdkVersion) {
            return true
        }

        return false
    }
}
