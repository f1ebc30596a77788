/*
 * Supplies a fixed order selection. No tariff is available at any pickup point, the category and
 * service group are both TAXI, and payment falls back to the payments interactor's default.
 */
package app.adapter

import app.payment.interactor.PaymentsInteractor
import order.converter.OrderSelection
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.payment.domain.entity.PaymentInfo

class EmptyOptionsImpl : OrderSelection {
    override fun isTariffAvailable(pickUpLocation: LatLng, tariffId: Int): Boolean = false

    override fun getTariffCategory(): TariffCategory = TariffCategory.TAXI

    override fun getPaymentInfo(): PaymentInfo = PaymentsInteractor.defaultPayment()

    override fun getTGFServiceGroup(): TGFServiceGroup = TGFServiceGroup.TAXI
}
