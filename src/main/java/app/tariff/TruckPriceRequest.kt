package app.tariff

import java.util.Calendar
import payments.ServiceMode
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PaymentInfo

/**
 * Данные для расчета стоимости перевозки.
 */
class TruckPriceRequest(
    points: List<LatLng>,
    cityId: Int,
    service: TGFService,
    paymentFirst: PaymentInfo,
    paymentSecond: PaymentInfo?,
    paymentSecondPrice: Int,
    bonuses: BonusesInfo?,
    discountCard: BusinessCardEntity?,
    taximeterByA: Boolean,
    date: Calendar,
    nearTime: Boolean,
    optionIds: Set<Int>,
    promoCodeNumber: String?,
    transactionId: Int,
    val rentTimeMinutes: Int,
    val calculateTariffIds: Set<Int>,
    val moversCount: Int,
    val moversType: ServiceMode,
    val passengersCount: Int,
) : PriceRequest(
    points = points,
    cityId = cityId,
    service = service,
    paymentFirst = paymentFirst,
    paymentSecond = paymentSecond,
    paymentSecondPrice = paymentSecondPrice,
    bonuses = bonuses,
    discountCard = discountCard,
    taximeterByA = taximeterByA,
    date = date,
    nearTime = nearTime,
    optionIds = optionIds,
    promoCodeNumber = promoCodeNumber,
    transactionId = transactionId,
)
