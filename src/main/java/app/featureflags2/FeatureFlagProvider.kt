/*
 * Creates the FeatureToggleStore, always as a DebugFeatureToggle over the given Context.
 */
package app.featureflags2

import android.content.Context
import app.feature.toggle.FeatureToggleStore

object FeatureFlagProvider {

    fun createFeatureFlags(context: Context): FeatureToggleStore {
        return DebugFeatureToggle(context)
    }
}
