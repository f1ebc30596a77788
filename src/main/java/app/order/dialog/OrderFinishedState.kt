/*
 * Order dialog state that wraps the OrderFinishedData of a finished order.
 */
package app.order.dialog

import com.zennomex.feature.rating.domain.entity.OrderFinishedData

class OrderFinishedState(
    val data: OrderFinishedData
) : OrderDialogState()
