/*
 * Builds the TrackingParams snapshot for the order map from the current location, city, preparing
 * order, active orders and tariff settings. Each call reads all four dependencies fresh, so the
 * result reflects their state at that moment.
 */
package app.helpers

import app.configuration.CitySettingsInteractor
import app.driver.eta.TrackingParams
import app.order.preparing.PreparingOrderPresenter
import activeorders.ActiveOrdersRepository
import tariffs2.TariffsInteractor
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import tgf.core.order.domain.entity.preparing.NearOrderTime

class OrderMapStateFactory(
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val tariffsInteractor: TariffsInteractor
) {

    fun buildState(
        location: LatLng,
        cityId: Int,
        filterService: TGFService? = null
    ): TrackingParams {
        // Other cities whose tariffs are loaded when cross-city tariffs are enabled
        val citiesForTariffLoading: Set<Int> = citySettingsInteractor.getSettings()?.let { currentCitySettings ->
            if (currentCitySettings.showGruzCarMarkers) {
                // Excludes the current city.
                tariffsInteractor.getTariffCityIds().filter { it != cityId }.toSet()
            } else {
                emptySet()
            }
        } ?: emptySet()

        return TrackingParams(
            location.copy(),
            cityId,
            preparingOrderHasPriceCalculation = preparingOrderInteractor.calculation.currentCalculation != null,
            preparingOrderSelectedAddressesCount = (preparingOrderInteractor.preparingOrder.addresses.size + 1),
            preparingOrderForNearTime = preparingOrderInteractor.preparingOrder.date is NearOrderTime,
            preparingOrderTypeAutoId = preparingOrderInteractor.preparingOrder.tariff.id,
            currentActiveOrdersCount = activeOrdersInteractor.countOrders(false),
            addCitiesIds = citiesForTariffLoading,
            filterServices = filterService?.let { setOf(it) }
        )
    }
}
