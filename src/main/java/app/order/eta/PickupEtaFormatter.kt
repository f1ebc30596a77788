package app.order.eta

import app.driver.eta.EtaCalculator
import app.order.preparing.SolbeDorPresenter
import tariffs2.TariffsInteractor
import tgf.core.common.map.LatLng

/**
 * The ETA statistic an order carries ("autos_time"): for each tariff of the city, the minutes and
 * kilometres to the pick-up point, as "tariffId:minutes:km" joined by ';' (km -1 when unknown).
 */
internal object PickupEtaFormatter {

    fun format(
        pickUpLocation: LatLng,
        tariffsInteractor: TariffsInteractor,
        solbeDorInteractor: SolbeDorPresenter,
        etaInteractor: EtaCalculator,
    ): String = tariffsInteractor.getTariffs().joinToString(";") { tariff ->
        val eta = etaInteractor.getEtaSync(
            solbeDorInteractor.getPriceInfo().copy(cityId = tariff.cityId, tariffId = tariff.id),
            pickUpLocation
        )
        "${tariff.id}:${eta.minutes}:${eta.distanceKm.takeIf { it > 0 } ?: -1}"
    }
}
