package app.order.helpers

import app.configuration.CitySettingsInteractor
import app.nearby.ItemRecord
import app.order.preparing.PreparingOrderInteractor
import app.order.tracking.ActiveOrdersSource
import tariffs2.TariffsInteractor
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import tgf.core.order.domain.entity.preparing.NearOrderTime

/**
 * A factory class for building nearby parameters of an order.
 * @param activeOrdersInteractor active orders interactor.
 * @param preparingOrderInteractor preparing order interactor.
 * @param citySettingsInteractor city settings interactor.
 * @param tariffsInteractor tariffs interactor.
 */
class OrderParamsFactory(
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val tariffsInteractor: TariffsInteractor,
) {
    /**
     * Builds nearby parameters for the given location and city.
     * @param location The geographic coordinates (latitude and longitude).
     * @param cityId City identifier.
     * @param filterService Filter by service.
     * @return Nearby parameters.
     */
    fun buildNearbyParams(
        location: LatLng,
        cityId: Int,
        filterService: TGFService? = null
    ): ItemRecord {
        val settings = citySettingsInteractor.currentSettings
        // When this setting is on, every other city known to the tariffs is excluded and the
        // current city is kept. Otherwise nothing is excluded.
        val exceptCityIds = if (settings?.showGruzCarMarkersWithTaxi == true) {
            // The call to toSet removes duplicate city ids.
            tariffsInteractor.getCityIds()
                .filterNot { it == cityId }
                .toSet()
        } else {
            emptySet()
        }
        return ItemRecord(
            location = location.copy(),
            cityId = cityId,
            canAddressCalculated = preparingOrderInteractor.calculation.result != null,
            orderShift = preparingOrderInteractor.preparingOrder.addresses.size + 1,
            isOrderingNearTime = preparingOrderInteractor.preparingOrder.orderTime is NearOrderTime,
            orderTariff = preparingOrderInteractor.preparingOrder.tariff.id,
            numberOfActiveOrder = activeOrdersInteractor.countOrders(false),
            excludeCities = exceptCityIds,
            service = if (filterService != null) setOf(filterService) else null,
        )
    }
}
