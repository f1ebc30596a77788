/*
 * Order dialog state that wraps the arguments for the order-canceled screen.
 */
package app.order.dialog

import com.zennomex.presentation.ordercanceled.OrderCanceledArgs

class OrderCanceledState(
    val orderCanceledArgs: OrderCanceledArgs
) : OrderDialogState()
