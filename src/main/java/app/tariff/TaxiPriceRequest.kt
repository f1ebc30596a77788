package app.tariff

import java.util.Calendar
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PaymentInfo

/**
 * Данные для расчета стоимости такси поездки
 */
open class TaxiPriceRequest(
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
