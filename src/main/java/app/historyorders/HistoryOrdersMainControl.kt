/*
 * Presenter contract for history-open analytics and for toggling select mode on a
 * HistoryOrderHost.
 */
package app.historyorders

import app.historyorder.HistoryOrderHost
import app.resids.MvpPresenter

interface HistoryOrdersMainControl : MvpPresenter<HistoryOrderHost> {
    fun trackDeviceOpened()

    fun trackHistoryOpened()

    fun setSelectMode(selectMode: Boolean)
}
