/*
 * Decides whether dark colors apply from AppCompat's default night mode, and from the
 * configuration's uiMode bits when that mode follows the system. It also reads a stored theme flag
 * on its own.
 */
package app.core3

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import app.settings.AppPreferences

object DarkThemeChecker {
    fun isNightMode(resources: Resources): Boolean {
        val nightMode: Int = AppCompatDelegate.getDefaultNightMode()
        // Any other mode, such as MODE_NIGHT_NO or auto-battery, counts as light.
        if (nightMode != AppCompatDelegate.MODE_NIGHT_YES && nightMode != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            return false
        }

        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true
        }

        val systemNightMode = getNightMode(resources)

        return systemNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    fun getNightMode(resources: Resources): Int? {
        // The mask keeps only the night bits of uiMode.
        return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    }

    fun readDarkModePref(context: Context): Boolean {
        // Reads the "app_prefs" file with false as the default, independent of isNightMode.
        with(context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)) {
            return this.getBoolean(AppPreferences.themeKey, false)
        }
    }
}
