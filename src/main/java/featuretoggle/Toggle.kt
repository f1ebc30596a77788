/*
 * Base for a typed feature toggle: it holds the key, the default, the declared mode and an SDK
 * minimum. Each subclass decides how its value is read from and written to SharedPreferences.
 */
package featuretoggle

import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.os.Build

sealed class Toggle<T>(
    val key: ToggleKey,
    val defaultValue: T,
    val mode: ToggleMode,
    private val minSdkVersion: Int?,
    val restartTheApp: Boolean
) {

    val isEnabled: Boolean
        get() = true

    val isRemote: Boolean
        get() = mode == ToggleMode.REMOTE

    /**
     * With no minimum, the toggle is supported on every SDK; otherwise SDK_INT must be at least
     * that level.
     */
    fun isSupportedOnSdk() = minSdkVersion == null || Build.VERSION.SDK_INT >= minSdkVersion

    abstract fun readValue(preferences: SharedPreferences): T
    abstract fun writeValue(editor: Editor, value: T)

}
