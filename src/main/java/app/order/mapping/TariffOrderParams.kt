/*
 * Describes what ordering needs from a tariff: payment info, optional category and service group,
 * and availability of a tariff at a pickup point.
 */
package app.order.mapping

import tgf.core.common.map.LatLng
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.payment.domain.entity.PaymentInfo

interface TariffOrderParams {
    val paymentInfo: PaymentInfo
    fun getTariffCategory(): TariffCategory?
    fun getServiceGroup(): TGFServiceGroup?
    fun isTariffAvailable(pickUpLocation: LatLng, tariffId: Int): Boolean
}
