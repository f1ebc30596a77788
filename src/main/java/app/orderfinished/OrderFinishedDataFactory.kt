package app.orderfinished

import app.orders2.OrderEvent
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import app.tariffs.TariffsInteractor
import tgf.core.order.domain.entity.TGFOrder

class OrderFinishedDataFactory {

    fun create(
        order: TGFOrder,
        openFromType: OrderEvent,
        tariffsInteractor: TariffsInteractor
    ): OrderFinishedData {
        // Arguments are positional, so their order must match the constructor. The three nulls and
        // the trailing false are fixed, and the price is looked up from the order's tariff.
        return OrderFinishedData(
            order.id,
            order.address,
            openFromType,
            order.offer,
            null,
            null,
            null,
            tariffsInteractor.getOfferPrice(order.tariff),
            order.details.rate,
            order.details.specialRequirement,
            order.details.tariffLevelName,
            order.tariffId,
            order.tipsAmount,
            order.tipsCallbackData,
            false
        )
    }

}
