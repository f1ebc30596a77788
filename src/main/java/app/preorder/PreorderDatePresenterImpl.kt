/*
 * Holds a draft order date while the date picker is open, and writes it to the preparing order
 * only on confirm or now. start loads the order's current date and sets up the picker with the
 * earliest allowed time. Each later selection replaces the draft and refreshes the title. start
 * must run before onConfirmClick, because the draft is lateinit.
 */
package app.preorder

import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.core3.ResourceProvider
import app.datetime2.DateTimeUtils
import app.driver2.EtaCalculator
import app.order.preparing.PreparingOrderInteractor
import app.resids.BasePresenter
import app.configuration.CitySettingsInteractor
import com.zennomex.R
import java.util.Calendar
import schedule.date.ScheduleDateView
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDate
import tgf.core.order.domain.entity.preparing.ScheduledOrderDate

class PreorderDatePresenterImpl constructor(
    private val resourceUtils: ResourceProvider,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val timezoneProvider: CityTimeZoneProvider,
    private val etaInteractor: EtaCalculator
) : BasePresenter<ScheduleDateView>(),
    PreorderDatePresenter {
    /**
     * Draft date; reading it before start, onDateSelected or onNowClick has assigned it throws.
     */
    private lateinit var preliminaryDateData: OrderDate

    private val minimumDate: Calendar
        /**
         * Recomputed on every read from a new near-order time, so the lower bound moves forward
         * with the clock.
         */
        private get() = this.preparingOrderInteractor.makeNearOrderTime().calendar

    private fun updateTitle() {
        val s: String
        val orderDate = this.preliminaryDateData
        // Both branches format identically: the same string, true and 600000L are passed to
        // formatScheduleDate. Any other OrderDate subtype throws.
        if (orderDate is NearOrderTime) {
            val calendar = orderDate.calendar
            s = resourceUtils.getFormattedString(
                R.string.order_new_sub_title_pickup_time,
                *arrayOf<Any?>(
                    DateTimeUtils.formatScheduleDate(
                        calendar,
                        calendar.timeZone,
                        resourceUtils,
                        true,
                        600000L
                    )
                )
            )
        } else {
            if (orderDate is ScheduledOrderDate) {
                s = resourceUtils.getFormattedString(
                    R.string.order_new_sub_title_pickup_time,
                    *arrayOf<Any?>(
                        DateTimeUtils.formatScheduleDate(
                            orderDate.calendar,
                            orderDate.calendar.timeZone,
                            resourceUtils,
                            true,
                            600000L
                        )
                    )
                )
            } else {
                throw NoWhenBranchMatchedException()
            }
        }
        view?.setTitle(s)
        view?.setTitleVisibility(true)
        view?.setSubtitleVisibility(true)
    }

    override fun onDateSelected(date: Calendar) {
        val calendar = minimumDate
        // A date less than a minute after the earliest possible time counts as "as soon as possible"
        this.preliminaryDateData =
            if (date.getTimeInMillis() - calendar.getTimeInMillis() < 60000L) {
                preparingOrderInteractor.makeNearOrderTime()
            } else {
                // The picked instant is copied into a new default-zone Calendar, so later changes
                // to the caller's date object do not reach the draft.
                preparingOrderInteractor.makeScheduledOrderDate(
                    Calendar.getInstance()
                        .apply {
                            timeInMillis = date.getTimeInMillis()
                        }
                )
            }
        updateTitle()
    }

    override fun dismiss() {
        view?.close()
    }

    override fun onConfirmClick() {
        // Only here and in onNowClick does the draft reach the interactor; dismiss throws it away.
        preparingOrderInteractor.setOrderDate(this.preliminaryDateData)
        view?.close()
    }

    override fun onNowClick() {
        // A fresh near time is applied at once, ignoring any selected draft.
        this.preliminaryDateData = preparingOrderInteractor.makeNearOrderTime()
        preparingOrderInteractor.setOrderDate(this.preliminaryDateData)
        view?.close()
    }

    override fun start() {
        this.preliminaryDateData = preparingOrderInteractor.preparingOrder.orderDate
        // The picker's lower bound is the minimum read at this moment; onDateSelected compares
        // against a newly computed one.
        view?.setupDatePicker(this.minimumDate, this.preliminaryDateData.calendar)
        updateTitle()
    }
}
