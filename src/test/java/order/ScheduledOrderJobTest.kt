package order

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dateformat.DateFormatter
import app.pricing.PricingState
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import schedule.ScheduleOrderDateFragment
import start.AndroidHostRunner
import start.JobSteps.waitFor
import tgf.core.ui.picker.number.NumberPicker

/**
 * A scheduled order: on the tariff panel the main button's clock opens the date sheet (ScheduleOrderDateFragment), a tap
 * on the next day's row picks tomorrow, save sets it, and the order button sends the order with that time, which the
 * server keeps.
 */
@RunWith(AndroidHostRunner::class)
class ScheduledOrderJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun anOrderForTomorrowKeepsItsTime() {
        val phone = "79990003361"
        val main = TariffPanelSteps.toTariffPanel(phone) as FragmentActivity
        try {
            val clock = main.findViewById<View>(R.id.main_button).findViewById<View>(R.id.schedule_order_button)
            waitFor("the main button's schedule button") { clock.isShown }
            clock.performClick()
            fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
            var sheet: ScheduleOrderDateFragment? = null
            waitFor("the date sheet") {
                sheet = all(main.supportFragmentManager.fragments).filterIsInstance<ScheduleOrderDateFragment>().firstOrNull { it.view != null }
                sheet != null
            }
            val days = sheet!!.requireView().findViewById<View>(R.id.date_picker).findViewWithTag<NumberPicker>(1245) // the day wheel
            // A tap on the row under the middle one steps the day wheel to tomorrow.
            days.measure(0, 0)
            val y = days.measuredHeight - 0.5f
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                days.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10f, y, 0))
            }
            assertEquals("the day wheel after the tap", 1, days.getValue())
            sheet!!.requireView().findViewById<View>(R.id.buttonSave).performClick()
            // The new time is priced again before the order button orders (the draft's change reaches pricing 25 ms later,
            // so until then the price at the old time is still there).
            waitFor("the prices at the new time", { " in ${app.preparingOrderInteractor.calculation.stateValue}" }) {
                sheet!!.view == null && app.preparingOrderInteractor.calculation.stateValue !is PricingState.PricingInProgressState &&
                    app.preparingOrderInteractor.calculation.currentCalculation?.takeIf { it.calculationOrderDate.timeInMillis - System.currentTimeMillis() > 12 * 3_600_000L }?.findPrice(2, null) != null
            }
            val order = TariffPanelSteps.order(main, phone)
            val kept = DateFormatter("yyyy-MM-dd HH:mm:ss").parse(order.json.getString("d"))!!.timeInMillis
            val hours = (kept - System.currentTimeMillis()) / 3_600_000.0
            assertTrue("the order's time ${order.json.getString("d")} is $hours hours away", hours in 20.0..28.0)
        } finally {
            app.authInteractor.logout()
        }
    }
}
