/*
 * Contract for applying enabled design toggles to an activity theme and for reading or switching
 * each toggle.
 */
package design.toggle

import androidx.appcompat.app.AppCompatActivity

interface DesignToggleStore {

    fun applyTheme(activity: AppCompatActivity)

    fun isEnabled(designToggleProperty: DesignToggleProperty): Boolean

    fun setEnabled(designToggleProperty: DesignToggleProperty, value: Boolean)
}
