/*
 * Produces the OrderFinishEntity for an order, found by its id or passed in directly.
 */
package app.rating

import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import tgf.core.order.domain.entity.TGFOrder

interface OrderFinishInteractor {
    suspend fun getOrderFinishData(orderId: Long): OrderFinishEntity

    suspend fun getOrderFinishData(order: TGFOrder): OrderFinishEntity
}
