package network

import app.featuretoggle.FeatureToggleApi
import dependency.DependencyHolder

/**
 * Hands the app graph (app.di.AppComponentHolder) its FeatureToggleApi: the one that AppInitializer takes
 * from the core-utils component and stores in DependencyHolder.
 */
object NetworkHolder {
    @JvmStatic
    fun getNetworkApi(): FeatureToggleApi = DependencyHolder.get()
}
