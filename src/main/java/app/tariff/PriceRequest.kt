/*
 * Sealed base holding the shared inputs for a trip price calculation: route points, city,
 * payments, bonuses, date, options and promo code. priceCalculationType is chosen by the concrete
 * subclass, TAXI or TRUCK.
 */
package app.tariff

import java.util.Calendar
import tgf.core.common.map.LatLng
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PaymentInfo

/**
 * Представляет данные для запроса расчета стоимости поездки.
 */
sealed class PriceRequest(
    val points: List<LatLng>,
    val cityId: Int,
    val service: TGFService,
    val paymentFirst: PaymentInfo,
    val paymentSecond: PaymentInfo?,
    val paymentSecondPrice: Int,
    val bonuses: BonusesInfo?,
    val discountCard: BusinessCardEntity?,
    val taximeterByA: Boolean,
    val date: Calendar,
    val nearTime: Boolean,
    val optionIds: Set<Int>,
    val promoCodeNumber: String?,
    val transactionId: Int,
) {
    /**
     * The when needs no else branch because the class is sealed. TaxiPriceRequest is open, so any
     * subclass of it also maps to TAXI.
     */
    val priceCalculationType: PriceCalculationType
        get() = when (this) {
            is TaxiPriceRequest -> PriceCalculationType.TAXI
            is TruckPriceRequest -> PriceCalculationType.TRUCK
        }
}
