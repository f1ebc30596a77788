package order

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemAdapter
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.ordercanceled.OrderCanceledActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.trackPlacedOrder
import start.JobSteps.waitFor

/**
 * The tracking screen's cancel row, once the car has arrived: the server asks a fee, so the paid-cancel sheet
 * (PaidCancellationFragment) shows it; "keep the trip" keeps the order open on the server, then "cancel order" cancels it there
 * and the order ends with the cancel-reasons screen.
 */
@RunWith(AndroidHostRunner::class)
class PaidCancelJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aCancelAfterTheCarArrivedShowsItsFeeKeepsTheTripOrCancelsIt() {
        val server = AndroidHost.server!!
        signIn("79990006611")
        try {
            val (screen, kept) = trackPlacedOrder("79990006611")
            kept.json.put("ed", 4)
            val fee = server.state.tariffs.first { it.id == kept.json.getInt("ta") }.minPrice

            val list = { screen.findViewById<RecyclerView>(R.id.fragment_tracking_order_recycler_view) }
            val items = { (list()?.adapter as? ItemAdapter)?.getItems().orEmpty() }
            waitFor("the tracking list's cancel row") { items().any { it.id == "cancel_order_item" } }
            val root = screen.window.decorView
            fun openSheet() {
                val row = items().indexOfFirst { it.id == "cancel_order_item" }
                list().scrollToPosition(row)
                list().measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
                list().layout(0, 0, root.width, root.height)
                list().findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            }
            openSheet()

            fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
            val sheet = { fragments(screen.supportFragmentManager).firstOrNull { it.tag == "tag_paid_cancellation_dialog" }?.view }
            waitFor("the paid-cancel sheet") { sheet() != null }
            assertEquals(app.getString(R.string.paid_cancelation_price_title), sheet()!!.findViewById<TextView>(R.id.title).text.toString())
            val price = sheet()!!.findViewById<TextView>(R.id.price).text.toString()
            assertTrue(price, price.filter { it.isDigit() } == fee.toString())
            // "Keep the trip" closes the sheet and the order stays.
            sheet()!!.findViewById<View>(R.id.cancel_button).performClick()
            waitFor("the sheet to close") { sheet() == null }
            assertTrue(kept.open)
            // Again, and "Cancel order": the server cancels it and the order ends with the reasons screen.
            openSheet()
            waitFor("the paid-cancel sheet again") { sheet() != null }
            val confirm = sheet()!!.findViewById<TextView>(R.id.continue_button)
            assertEquals(app.getString(R.string.order_cancel), confirm.text.toString())
            confirm.performClick()
            waitFor("the cancel on the server") { !kept.open }
            waitFor("the reasons screen's start") { shadowOf(screen).peekNextStartedActivity()?.component?.className == OrderCanceledActivity::class.java.name }
        } finally {
            app.authInteractor.logout()
        }
    }
}
