/*
 * Holds one toggle component for the process: initialize builds it from a flag provider made from
 * the context, and reading it before initialize throws, as the field is lateinit.
 */
package app.featuretoggle

import android.content.Context
import app.featureflags.FeatureFlagProviderFactory

object FeatureToggleHolder {

    private lateinit var featureToggleApi: FeatureToggleComponent

    @JvmStatic
    fun getFeatureToggleApi(): FeatureToggleComponent {
        return featureToggleApi
    }

    @JvmStatic
    fun initialize(context: Context) {
        featureToggleApi = FeatureToggleApiFactoryProvider.getFactory()
            .create(FeatureFlagProviderFactory.createFlagProvider(context))
    }
}
