/*
 * Public presenter interface for the app.garmeren ScheduledOrderInfoView with the same args, start
 * and close.
 */
package calnetix

import app.core.mvp.Presenter
import app.garmeren.ScheduledOrderInfoView
import com.zennomex.presentation.main.mainfragment.garmeren.ScheduledOrderInfoArgs

interface ScheduledOrderInfoPresenter : Presenter<ScheduledOrderInfoView> {

    fun setArgs(args: ScheduledOrderInfoArgs)

    fun start()

    fun close()
}
