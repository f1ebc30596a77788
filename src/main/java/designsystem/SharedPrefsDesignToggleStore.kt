/*
 * Keeps design toggle flags in a private SharedPreferences file and applies the enabled ones as
 * activity themes. In production builds, reads always return false and writes are dropped.
 */
package designsystem

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import app.core3.FeatureFlags

class SharedPrefsDesignToggleStore(private val context: Context) : DesignToggleStore {

    /**
     * Lazy, so the preferences file is opened on the first read or write, not at construction.
     */
    private val preferences: SharedPreferences by lazy { createPreferences() }

    private fun createPreferences(): SharedPreferences {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    override fun applyTheme(activity: AppCompatActivity) {
        // Calls setTheme once per enabled toggle, in DesignToggles.all order.
        DesignToggles.all.forEach { desingToggleProperty ->
            if (isEnabled(desingToggleProperty)) {
                activity.setTheme(desingToggleProperty.style)
            }
        }
    }

    override fun isEnabled(designToggleProperty: DesignToggleProperty): Boolean {
        return if (FeatureFlags.isProductionBuild) {
            false
        } else {
            // A key that was never written reads as false.
            preferences.getBoolean(designToggleProperty.key, false)
        }
    }

    override fun setEnabled(designToggleProperty: DesignToggleProperty, value: Boolean) {
        if (!FeatureFlags.isProductionBuild) {
            preferences.edit().putBoolean(designToggleProperty.key, value).apply()
        }
    }

    companion object {
        private const val SP_NAME = "design_system_sp_storage"
    }
}
