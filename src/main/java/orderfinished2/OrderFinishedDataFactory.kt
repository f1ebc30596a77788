/*
 * Builds OrderFinishedData from an order, the screen it was opened from and the tariff name looked
 * up by the order's tariffId; three positional arguments are always null and the last is false.
 */
package orderfinished2

import app.screen3.ScreenType
import tariffs2.TariffsInteractor
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import tgf.core.order.domain.entity.TGFOrder

class OrderFinishedDataFactory() {

    fun create(order: TGFOrder, openFromType: ScreenType, tariffsInteractor: TariffsInteractor): OrderFinishedData {
        val orderId = order.orderId
        val cityId = order.cityId
        return OrderFinishedData(orderId, cityId, openFromType, order.date, null, null, null, tariffsInteractor.getTariffName(order.tariffId), order.price.amount, order.price.baseAmount, order.price.discountAmount, order.status, order.payment, order.secondPayment, false)
    }
}
