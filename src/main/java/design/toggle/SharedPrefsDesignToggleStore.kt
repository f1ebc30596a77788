/*
 * Stores design toggle flags in a private SharedPreferences file and applies the enabled styles to
 * an activity theme. Reads and writes are both gated on the build flavor, so a production build
 * reports every toggle as off and ignores changes.
 */
package design.toggle

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import app.core.resources.BuildFlavor

class SharedPrefsDesignToggleStore(private val context: Context) : DesignToggleStore {

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("design_system_sp_storage", Context.MODE_PRIVATE)
    }

    override fun applyTheme(activity: AppCompatActivity) {
        // Calls setTheme once for each enabled toggle in list order; when none are enabled, the
        // activity theme is left unchanged.
        DesignToggles.properties.forEach { style ->
            if (isEnabled(style)) {
                activity.setTheme(style.style)
            }
        }
    }

    override fun isEnabled(designToggleProperty: DesignToggleProperty): Boolean {
        return if (!BuildFlavor.isProductionFlavor()) {
            preferences.getBoolean(designToggleProperty.key, false)
        } else {
            false
        }
    }

    override fun setEnabled(designToggleProperty: DesignToggleProperty, value: Boolean) {
        if (!BuildFlavor.isProductionFlavor()) {
            // apply() updates the in-memory value at once and writes to disk asynchronously, so no
            // success result reaches the caller.
            preferences.edit().putBoolean(designToggleProperty.key, value).apply()
        }
    }
}
