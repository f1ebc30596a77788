package app.tariff.calculation

import java.util.Calendar
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PaymentInfo

/** Класс для передачи аргументов для расчета тарифов для Такси **/
open class TaxiTariffArguments(
        points: List<LatLng?>,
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
        transactionId: Int
) : TariffArguments(
        points,
        cityId,
        service,
        paymentFirst,
        paymentSecond,
        paymentSecondPrice,
        bonuses,
        discountCard,
        taximeterByA,
        date,
        nearTime,
        optionIds,
        promoCodeNumber,
        transactionId
)
