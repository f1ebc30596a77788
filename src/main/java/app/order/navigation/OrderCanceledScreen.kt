/*
 * Navigation screen that carries the arguments for the order-canceled view.
 */
package app.order.navigation

import com.zennomex.presentation.ordercanceled.OrderCanceledArgs

class OrderCanceledScreen(val orderCanceledArgs: OrderCanceledArgs) : NavigationScreen()
