/*
 * Declares entry points for the finished-order activity and its fragment, each taking the
 * instance.
 */
package app.injection4

import app.injection2.OrderFinishedActivity
import order.finished.OrderFinishedFragment

interface OrdersExtraInjector {
    fun injectOrderFinishedActivity(activity: OrderFinishedActivity)
    fun injectOrderFinishedFragment(fragment: OrderFinishedFragment)
}
