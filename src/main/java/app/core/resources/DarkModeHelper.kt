/*
 * Answers dark-theme questions from two separate sources: the user's stored choice in the
 * app_prefs SharedPreferences file, and AppCompat's default night mode combined with the current
 * configuration.
 */
package app.core.resources

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import app.settings.AppPreferences

object DarkModeHelper {

    /**
     * Masks uiMode down to its night bits, giving UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or
     * UI_MODE_NIGHT_UNDEFINED.
     */
    fun getNightModeFlags(resources: Resources): Int? {
        return resources.configuration
                .uiMode and Configuration.UI_MODE_NIGHT_MASK
    }

    fun isDarkThemePreferred(context: Context): Boolean {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getBoolean(AppPreferences.themeKey, false)
    }

    /**
     * True only for forced MODE_NIGHT_YES, or for follow-system while the configuration reports
     * night; every other mode gives false.
     */
    fun isDarkModeActive(resources: Resources): Boolean {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) return true
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            if (getNightModeFlags(resources) == Configuration.UI_MODE_NIGHT_YES) return true
        }
        return false
    }
}
