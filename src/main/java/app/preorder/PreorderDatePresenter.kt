/*
 * Presenter contract for a ScheduleDateView date picker: start it, select a date, confirm, choose
 * now or dismiss.
 */
package app.preorder

import app.resids.MvpPresenter
import java.util.Calendar
import schedule.date.ScheduleDateView

interface PreorderDatePresenter : MvpPresenter<ScheduleDateView> {
    fun dismiss()
    fun onConfirmClick()
    fun onDateSelected(date: Calendar)
    fun onNowClick()
    fun start()
}
