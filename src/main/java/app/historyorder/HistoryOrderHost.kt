/*
 * Host activity contract; the fragment calls showErrorScreen on the EmptyText state.
 */
package app.historyorder

import app.history.HistoryFilter
import app.resids.MvpView

interface HistoryOrderHost : MvpView {

    fun setTabs(tabs: List<HistoryFilter>, selectMode: Boolean)

    fun showErrorScreen()
}
