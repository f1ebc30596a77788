/*
 * Maps an order to an optional tips row, and a finish entity with a rating to a rating row.
 */
package app.rating3

import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import history.order.info.HistoryOrderInfoRatingItem
import history.order.info.HistoryOrderInfoTipsItem
import tgf.core.order.domain.entity.TGFOrder

interface OrderRatingMapper {
    fun mapTips(order: TGFOrder): HistoryOrderInfoTipsItem?

    fun mapFinish(orderFinishEntity: OrderFinishEntity?, rate: Float): HistoryOrderInfoRatingItem
}
