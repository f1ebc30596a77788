package app.tariff.calculation

import app.taxi.DriverHelpMode
import java.util.Calendar
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PaymentInfo

/** Класс для передачи аргументов для расчета тарифов для Грузоперевозок **/
class TruckTariffArguments(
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
    transactionId: Int,
    /** количество времени аренды в минутах **/
    val rentTimeMinutes: Int,
    /** список ID тарифов, для которых нужно подсчитать цену **/
    val calculateTariffIds: Set<Int>,
    /** Количество грузчиков **/
    val moversCount: Int,
    /** Чем будет помогать водитель **/
    val moversType: DriverHelpMode,
    /** Количество пассажиров, которые будут ехать **/
    val passengersCount: Int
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
