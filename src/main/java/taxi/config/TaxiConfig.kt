/*
 * Gathers taxi settings: it passes on the city-mobile values, holds a default map center, and
 * builds API credentials lazily, only once, on the first read of clientConfig. The two custom-tab
 * checks are getters, so they read the feature flag and the URL again on every access.
 */
package taxi.config

import app.core3.FeatureFlags
import com.zennomex.core.customtabs.WebViewOpener
import driver.eta.ApiCredentials
import tgf.core.common.map.LatLng

object TaxiConfig {
    val DEFAULT_CENTER = LatLng(55.753667, 37.618191)
    val defaultService = CityMobileConfig.defaultService
    val taxiServices = CityMobileConfig.taxiCityMobileServices
    val cityMobileServices = CityMobileConfig.cityMobileServices
    val apiPaths = CityMobileConfig.apiPaths
    private val clientConfigLazy = lazy { createClientConfig() }

    private fun createClientConfig() = ApiCredentials("YOUR_CLIENT_ID", "YOUR_API_KEY")
    /**
     * True only when support is enabled and getLegalUrl returns a non-empty string.
     */
    val isCustomTabUrlSet get() = FeatureFlags.isSupportEnabled && WebViewOpener.getLegalUrl().isNotEmpty()
    val isCustomTabFallbackSet get() = FeatureFlags.isSupportEnabled && WebViewOpener.getPartnerLegalUrl().isNotEmpty()

    val clientConfig get() = clientConfigLazy.value
}
