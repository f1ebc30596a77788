/*
 * Module-internal presenter contract for a ScheduledOrderInfoView, taking ScheduledOrderInfoArgs
 * and offering start and close.
 */
package calnetix

import com.zennomex.presentation.main.mainfragment.garmeren.ScheduledOrderInfoArgs
import app.calnetix.info.ScheduledOrderInfoView
import app.resids.MvpPresenter

internal interface ScheduledOrderInfoContract : MvpPresenter<ScheduledOrderInfoView> {

    fun setArgs(args: ScheduledOrderInfoArgs)

    fun start()

    fun close()
}
