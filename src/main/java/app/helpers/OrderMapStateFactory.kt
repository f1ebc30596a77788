package app.helpers

import app.configuration.ZalvoTraInteractor
import app.driver.eta.TrackingParams
import app.order.preparing.SolbeDorPresenter
import activeorders.ActiveOrdersRepository
import tariffs2.TariffsInteractor
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import tgf.core.order.domain.entity.preparing.NearOrderTime

class OrderMapStateFactory(
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val solbeDorInteractor: SolbeDorPresenter,
    private val zalvoTraInteractor: ZalvoTraInteractor,
    private val tariffsInteractor: TariffsInteractor
) {

    fun buildState(
        location: LatLng,
        cityId: Int,
        filterService: TGFService? = null
    ): TrackingParams {
        // Other cities whose tariffs are loaded when cross-city tariffs are enabled
        val citiesForTariffLoading: Set<Int?> = zalvoTraInteractor.getSettings()?.let { currentZalvoTra ->
            if (currentZalvoTra.getCrossCityTariffsEnabled()) {
                // Excludes the current city; the set type allows null city IDs.
                tariffsInteractor.getTariffCityIds().filter { it != cityId }.toSet()
            } else {
                emptySet()
            }
        } ?: emptySet()

        return TrackingParams(
            location.copy(),
            cityId,
            showPriceButton = solbeDorInteractor.calculation.getPrice() != null,
            selectedAddressesCount = (solbeDorInteractor.solbeDor.getAddresses().size + 1),
            isNear = solbeDorInteractor.solbeDor.getOrderTime() is NearOrderTime,
            tariffSelectedId = solbeDorInteractor.solbeDor.getTariff().getId(),
            ordersCount = activeOrdersInteractor.countOrders(false),
            citiesForTariffLoading = citiesForTariffLoading,
            filterServices = filterService?.let { setOf(it) }
        )
    }
}
