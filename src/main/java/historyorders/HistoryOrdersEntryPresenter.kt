/*
 * Presents the history entry screen: it gives its attached view a single ALL tab and reports opens
 * of the history section to analytics. The screenShown flag, set by trackScreenOpened, stops
 * trackDeviceButtonOpened from sending a second open event once an on-screen open has been
 * tracked. The suppression therefore works only when trackScreenOpened runs before the
 * device-button hook on the same presenter instance.
 */
package historyorders

import analytics.MainControlAnalytics
import analytics.MainControlOpenSource
import android.os.Bundle
import app.core.mvp.BasePresenter
import app.history.HistoryOrderType
import app.orderhistory.HistoryOrderHost
import com.zennomex.analytics.common.maincontrol.MainControlOpenType

class HistoryOrdersEntryPresenter(
    private val mainControlAnalytics: MainControlAnalytics
) : BasePresenter<HistoryOrderHost>(),
    HistoryOrdersEntryView {

    /**
     * Never reset, not even in detachView, so it lasts as long as this presenter instance.
     */
    private var screenShown = false

    override fun showOrderFilter(selectMode: Boolean) {
        val orderTypes = mutableListOf<HistoryOrderType>()
        orderTypes.add(HistoryOrderType.ALL)
        // When no view is attached, presenterView is null and the tabs are not shown.
        presenterView?.showTabs(orderTypes, selectMode)
    }

    override fun trackScreenOpened() {
        screenShown = true
        mainControlAnalytics.trackOpen(
            openType = MainControlOpenType.HISTORY,
            openSource = MainControlOpenSource.ON_SCREEN
        )
    }

    override fun trackDeviceButtonOpened() {
        if (!screenShown) {
            mainControlAnalytics.trackOpen(
                openType = MainControlOpenType.HISTORY,
                openSource = MainControlOpenSource.DEVICE_BUTTON
            )
        }
    }

    override fun attachView(view: HistoryOrderHost, savedState: Bundle?) {
        super.attachView(view, savedState)
    }

    override fun detachView(view: HistoryOrderHost) {
        super.detachView(view)
    }
}
