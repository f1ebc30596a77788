/*
 * Sealed base holding the arguments shared by taxi and truck tariff calculations; only the
 * subclasses in this package can extend it, and priceCalculationType is derived from which one the
 * instance is.
 */
package app.tariff.calculation

import java.util.Calendar
import tgf.core.common.map.LatLng
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PaymentInfo

/** Базовый класс для передачи аргументов для расчета тарифа **/
sealed class TariffArguments(
        /** Список точек маршрута **/
        val points: List<LatLng?>,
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
        val transactionId: Int
) {
    val priceCalculationType: PriceCalculationType
        get() {
            // No else branch is needed because the class is sealed, and adding a new subclass
            // breaks compilation here until it gets a branch; since TaxiTariffArguments is open,
            // its subclasses also map to TAXI.
            return when (this) {
                is TaxiTariffArguments -> PriceCalculationType.TAXI
                is TruckTariffArguments -> PriceCalculationType.TRUCK
            }
        }
}
