/*
 * Reports history openings to MainControlAnalytics and pushes the tab list to the attached host.
 * An on-screen open, through trackHistoryOpened, sets a flag that suppresses any later
 * device-button report. Each presenter instance therefore reports a device-button open only while
 * no on-screen open has happened. setSelectMode does nothing when no view is attached, and the tab
 * list it sends always holds just ALL.
 */
package app.historyorders

import android.os.Bundle
import app.history.HistoryFilter
import app.historyorder.HistoryOrderHost
import app.provider.MainControlAnalytics
import app.provider.OpenSource
import app.resids.BasePresenter
import com.zennomex.analytics.common.maincontrol.MainControlOpenType

class HistoryOrdersMainControlPresenter(mainControlAnalytics: MainControlAnalytics) : BasePresenter<HistoryOrderHost>(),
    HistoryOrdersMainControl {
    private val mainControlAnalytics: MainControlAnalytics = mainControlAnalytics

    /**
     * Never reset in this class once it is set.
     */
    private var mainControlOpened = false

    override fun trackHistoryOpened() {
        mainControlOpened = true
        mainControlAnalytics.trackOpened(MainControlOpenType.HISTORY, OpenSource.ON_SCREEN)
    }

    override fun setSelectMode(selectMode: Boolean) {
        view?.setTabs(ArrayList<HistoryFilter>().apply {
            add(HistoryFilter.ALL)
        }, selectMode)
    }

    override fun trackDeviceOpened() {
        if (!mainControlOpened) {
            mainControlAnalytics.trackOpened(MainControlOpenType.HISTORY, OpenSource.DEVICE_BUTTON)
        }
    }

    override fun attachView(view: HistoryOrderHost, savedState: Bundle?) {
        super.attachView(view, savedState)
    }

    override fun detachView(view: HistoryOrderHost) {
        super.detachView(view)
    }
}
