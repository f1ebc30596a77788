/*
 * Declares the calls the view makes on the discount presenter: closing, applying fastest tariffs,
 * and setting the tariff context that decides which promo codes load.
 */
package app.discount

import app.coupon.injection.StateListener
import presentation.coupon.Presenter
import tgf.core.constants.TGFService

interface DiscountContainerContract : Presenter<StateListener> {
    fun onClosed()

    fun onApplyFastestTariffs()

    fun onTariffSelected(cityId: Int, service: TGFService, tariffId: Int)

    fun onFastestTariffsSelected(
        cityId: Int,
        service: TGFService,
        availableFastestTariffIds: Set<Int>,
        selectedFastestTariffIds: Set<Int>
    )
}
