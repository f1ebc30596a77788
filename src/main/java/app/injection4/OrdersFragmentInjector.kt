/*
 * Single entry point for OrdersFragment, handed out by MainInjector.getOrdersInjector.
 */
package app.injection4

import com.zennomex.presentation.orders.view.OrdersFragment

interface OrdersFragmentInjector {
    fun injectOrdersFragment(fragment: OrdersFragment)
}
