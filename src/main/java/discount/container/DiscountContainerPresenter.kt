/*
 * Declares the discount container presenter, which extends the discount presenter for a
 * ConfirmationListener view and adds close, apply and tariff-update entry points.
 */
package discount.container

import coupon.injection.ConfirmationListener
import promo.discount.DiscountPresenter
import tgf.core.constants.TGFService

interface DiscountContainerPresenter : DiscountPresenter<ConfirmationListener> {

    fun onCloseRequested()

    fun onApplyClicked()

    fun updateTariffs(cityId: Int, service: TGFService, availableFastestTariffIds: Set<Int>, selectedFastestTariffIds: Set<Int>)

    fun updateSingleTariff(cityId: Int, service: TGFService, tariffId: Int)
}
