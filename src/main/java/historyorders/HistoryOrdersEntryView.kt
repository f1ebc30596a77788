/*
 * Contract for the entry presenter: tab setup plus one analytics hook for on-screen opens and one
 * for device-button opens.
 */
package historyorders

import app.core.mvp.Presenter
import app.orderhistory.HistoryOrderHost

interface HistoryOrdersEntryView : Presenter<HistoryOrderHost> {

    fun showOrderFilter(selectMode: Boolean)

    fun trackScreenOpened()

    fun trackDeviceButtonOpened()
}
