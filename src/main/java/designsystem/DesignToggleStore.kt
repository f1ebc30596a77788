/*
 * Reads, writes and applies on/off flags for design overrides on an activity.
 */
package designsystem

import androidx.appcompat.app.AppCompatActivity

interface DesignToggleStore {
    fun isEnabled(designToggleProperty: DesignToggleProperty): Boolean
    fun setEnabled(designToggleProperty: DesignToggleProperty, value: Boolean)
    fun applyTheme(activity: AppCompatActivity)
}
