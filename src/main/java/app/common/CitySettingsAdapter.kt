package app.common

import app.configuration.CitySettingsInteractor
import app.eta.model.ApiCredentials
import app.order.mapping.OrderDetailsProvider
import taxi.config.TaxiConfig

/**
 * The cloud (2GIS) route of an active order: on when the loaded settings enable 2GIS
 * ("enable_2gis"), with the app's client credentials (TaxiConfig.clientConfig).
 */
class CitySettingsAdapter(
    private val citySettingsInteractor: CitySettingsInteractor
) : OrderDetailsProvider {

    override val isEnabled: Boolean
        get() = citySettingsInteractor.getSettings()?.enable2GisAvailable == true

    override fun getDetails(): ApiCredentials =
        TaxiConfig.clientConfig.let { ApiCredentials(it.appId, it.apiKey) }
}
