/*
 * Fixed order parameters for the taxi service: TAXI as both category and service group,
 * PaymentsInteractor's unknownPayment as payment info, and no tariff reported available at any
 * pickup location.
 */
package app.common

import app.order.mapping.TariffOrderParams
import app.payment.interactor.PaymentsInteractor
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.payment.domain.entity.PaymentInfo

class TaxiServiceDefaults : TariffOrderParams {

    override fun isTariffAvailable(pickUpLocation: LatLng, tariffId: Int): Boolean = false

    override fun getTariffCategory(): TariffCategory = TariffCategory.TAXI

    /**
     * As a getter, it reads PaymentsInteractor.unknownPayment again on each access.
     */
    override val paymentInfo: PaymentInfo get() = PaymentsInteractor.unknownPayment

    override fun getServiceGroup(): TGFServiceGroup = TGFServiceGroup.TAXI
}
