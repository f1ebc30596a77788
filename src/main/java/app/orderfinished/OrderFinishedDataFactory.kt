package app.orderfinished

import app.orders2.OrderEvent
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import app.screen3.ScreenType
import tariffs2.TariffsInteractor
import tgf.core.order.domain.entity.TGFOrder

class OrderFinishedDataFactory {

    fun create(
        order: TGFOrder,
        openFromType: OrderEvent,
        tariffsInteractor: TariffsInteractor
    ): OrderFinishedData {
        // Arguments are positional, so their order must match the constructor. The three dates
        // and the trailing false are fixed, and the tariff name is looked up from the order's
        // tariff. The event and the screen type name the same entry points.
        return OrderFinishedData(
            order.id,
            order.cityId,
            ScreenType.valueOf(openFromType.name),
            order.date,
            null,
            null,
            null,
            tariffsInteractor.getTariffName(order.tariffId),
            order.price.totalPrice,
            order.price.firstPaymentPrice,
            order.price.paidWaitingMinutes,
            order.status,
            order.payment,
            order.secondPayment,
            false
        )
    }

}
