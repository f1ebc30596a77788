/*
 * Builds the app's FeatureToggles source, always a DebugFeatureToggle over the given Context.
 */
package app.featureflags

import android.content.Context
import featuretoggle.FeatureToggles

object FeatureFlagProviderFactory {
    fun createFlagProvider(context: Context): FeatureToggles {
        return DebugFeatureToggle(context)
    }
}
