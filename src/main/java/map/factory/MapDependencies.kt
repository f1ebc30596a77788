/*
 * Builds render settings from the context's feature flags; each call makes a new
 * RenderSettingsImpl, and nothing is cached.
 */
package map.factory

import android.content.Context
import app.featureflags2.FeatureFlagProvider
import render.RenderSettings
import render.RenderSettingsImpl

internal object MapDependencies {

    fun createDependencies(context: Context): RenderSettings {
        return RenderSettingsImpl(
            featureToggle = FeatureFlagProvider.createFeatureFlags(context),
        )
    }
}
