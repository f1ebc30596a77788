/*
 * Exposes the current service group, the chosen payment and tariff category, and whether a tariff
 * id is available at a pickup point.
 */
package order.converter

import tgf.core.common.map.LatLng
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.payment.domain.entity.PaymentInfo

interface OrderSelection {
    fun getTGFServiceGroup(): TGFServiceGroup
    fun isTariffAvailable(pickUpLocation: LatLng, tariffId: Int): Boolean
    fun getPaymentInfo(): PaymentInfo?
    fun getTariffCategory(): TariffCategory?
}
