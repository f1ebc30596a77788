package factory

import com.zennomex.presentation.orders.view.OrdersFragment

/**
 * Injection point for OrdersFragment.
 */
interface OrdersComponent {

    fun injectOrdersFragment(fragment: OrdersFragment)
}
