/*
 * Injection entry points for the order-history list and details screens, covering both activities
 * and fragments. Each method takes one target and returns nothing, so any setup happens on the
 * passed instance.
 */
package factory

import com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoActivity
import com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoFragment
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import app.historyorder.HistoryOrderFragment

interface HistoryOrdersComponent {

    fun injectHistoryOrdersActivity(activity: HistoryOrdersActivity)
    fun injectHistoryOrderInfoFragment(fragment: HistoryOrderInfoFragment)
    fun injectHistoryOrderInfoActivity(activity: HistoryOrderInfoActivity)
    fun injectHistoryOrderFragment(fragment: HistoryOrderFragment)
}
