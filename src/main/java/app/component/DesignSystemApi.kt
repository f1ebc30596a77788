/*
 * Declares two accessors, one for feature toggles and one for a toggle store.
 */
package app.component

import designsystem.DesignFeatureToggles
import designsystem.DesignToggleStore

interface DesignSystemApi {
    fun getComponents(): DesignFeatureToggles
    fun getTheme(): DesignToggleStore
}
