/*
 * Lets the user pick a pickup time and writes it to the order held by PreparingOrderPresenter.
 * start loads the order's current date as a draft, sets the picker range and shows the title.
 * setPreorderDate replaces the draft, confirm stores it and closes, and dismiss closes without
 * storing. confirmNearestTime stores a fresh nearest time without using the draft.
 */
package preorder

import android.text.format.DateUtils
import app.configuration.CitySettingsInteractor
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.datetime.DateFormatUtils as DateFormatter
import app.driver.eta.EtaCalculator
import app.order.preparing.PreparingOrderPresenter
import citytime.TimeZoneResolver
import com.zennomex.R
import schedule.ScheduleOrderDateView
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDate
import tgf.core.order.domain.entity.preparing.ScheduledOrderDate
import java.util.Calendar
import javax.inject.Inject

class PreorderTimePresenterImpl @Inject internal constructor(
        private val resourceUtils: ResourceProvider,
        private val preparingOrderInteractor: PreparingOrderPresenter,
        private val citySettingsInteractor: CitySettingsInteractor,
        private val timezoneProvider: TimeZoneResolver,
        private val etaInteractor: EtaCalculator
) : BasePresenter<ScheduleOrderDateView>(), PreorderTimePresenter {

    /**
     * Draft date; lateinit, so start, setPreorderDate or confirmNearestTime must set it before
     * updateUi or confirm reads it.
     */
    private lateinit var preliminaryDateData: OrderDate

    /**
     * Recomputed on each read, so every caller gets a fresh near order time rather than a cached
     * one.
     */
    private val earliestTime: Calendar
        get() {
            return preparingOrderInteractor.makeNearOrderTime().getDate()
        }

    private fun updateUi() {
        val date = preliminaryDateData
        // Both branches format the same way: a relative date-time in the date's own time zone,
        // with true and a ten-minute interval passed to the formatter.
        val orderNewSubTitle = when (date) {
            is NearOrderTime -> {
                resourceUtils.getFormattedString(
                        R.string.order_new_sub_title_pickup_time,
                        DateFormatter.formatRelativeDateTime(
                                date.getDate(),
                                date.getDate().timeZone,
                                resourceUtils,
                                true,
                                DateUtils.MINUTE_IN_MILLIS * 10
                        )
                )
            }
            is ScheduledOrderDate -> {
                resourceUtils.getFormattedString(
                        R.string.order_new_sub_title_pickup_time,
                        DateFormatter.formatRelativeDateTime(
                                date.getDate(),
                                date.getDate().timeZone,
                                resourceUtils,
                                true,
                                DateUtils.MINUTE_IN_MILLIS * 10
                        )
                )
            }
        }
        presenterView?.setTitle(orderNewSubTitle)
        presenterView?.setTitleVisibility(true)
        presenterView?.setSubtitleVisibility(true)
    }

    override fun setPreorderDate(date: Calendar) {
        // Example: with an earliest time of 12:00:00, a pick of 12:00:45 is 45 s ahead and becomes
        // the nearest order time. A pick of 12:01:00 is exactly one minute ahead and becomes a
        // scheduled date. A pick before 12:00:00 gives a negative gap and also falls back.
        val minCalendar = earliestTime
        // Dates less than a minute after the earliest time fall back to the nearest order time
        preliminaryDateData = if (date.timeInMillis - minCalendar.timeInMillis < DateUtils.MINUTE_IN_MILLIS) {
            preparingOrderInteractor.makeNearOrderTime()
        } else {
            // Copies only the instant into a new default-zone Calendar, so later changes to the
            // caller's Calendar do not reach the draft.
            val newDate = Calendar.getInstance().apply {
                timeInMillis = date.timeInMillis
            }
            preparingOrderInteractor.makeScheduledOrderDate(newDate)
        }
        updateUi()
    }

    override fun dismiss() {
        presenterView?.close()
    }

    override fun confirm() {
        preparingOrderInteractor.setOrderDate(preliminaryDateData)
        presenterView?.close()
    }

    override fun confirmNearestTime() {
        val date = preparingOrderInteractor.makeNearOrderTime()
        preliminaryDateData = date
        preparingOrderInteractor.setOrderDate(date)
        presenterView?.close()
    }

    override fun start() {
        // The draft starts as the order's existing date, so dismissing straight away leaves the
        // order unchanged.
        val date = preparingOrderInteractor.preparingOrder.date
        preliminaryDateData = date
        presenterView?.setDateRange(earliestTime, date.getDate())
        updateUi()
    }
}
