/*
 * Injection entry points for the order-finished activity and its fragment.
 */
package factory

import app.rating3.OrderFinishedActivity
import orderfinished.OrderFinishedFragment

interface ScreensComponent {

    fun injectActivity(activity : OrderFinishedActivity)
    fun injectFragment(fragment: OrderFinishedFragment)
}
