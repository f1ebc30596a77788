/*
 * Presenter contract for picking a preorder time: start, set a date, confirm it, take the nearest
 * time, or dismiss.
 */
package preorder

import app.core.mvp.Presenter
import schedule.ScheduleOrderDateView
import java.util.Calendar

interface PreorderTimePresenter : Presenter<ScheduleOrderDateView> {

    fun setPreorderDate(date: Calendar)

    fun dismiss()

    fun confirm()

    fun confirmNearestTime()

    fun start()
}
