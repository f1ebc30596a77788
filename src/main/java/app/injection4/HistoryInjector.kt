/*
 * Declares six entry points for order history, the list, info and receipt activities and the info,
 * receipt and order fragments, and each takes the instance to work on.
 */
package app.injection4

import com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoActivity
import com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoFragment
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import com.zennomex.presentation.historyorder.receipt.HistoryOrderReceiptActivity
import com.zennomex.presentation.historyorder.receipt.ReceiptFragment
import app.orderhistory.HistoryOrderFragment

interface HistoryInjector {
    fun injectHistoryOrdersActivity(activity: HistoryOrdersActivity)
    fun injectHistoryOrderReceiptActivity(activity: HistoryOrderReceiptActivity)
    /**
     * HistoryOrderFragment is imported from app.orderhistory, apart from the other history
     * screens.
     */
    fun injectHistoryOrderFragment(fragment: HistoryOrderFragment)
    fun injectHistoryOrderInfoFragment(fragment: HistoryOrderInfoFragment)
    fun injectHistoryOrderInfoActivity(activity: HistoryOrderInfoActivity)
    /**
     * Takes ReceiptFragment from the history receipt package; the method name carries a History
     * prefix that the class name lacks.
     */
    fun injectHistoryOrderReceiptFragment(fragment: ReceiptFragment)
}
