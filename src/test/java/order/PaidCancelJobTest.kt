package order

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemAdapter
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.trackPlacedOrder
import start.JobSteps.waitFor

/**
 * The tracking screen's cancel row, once the car has arrived: the server asks a fee, so the paid-cancel sheet
 * (VelteDorFragment) shows it; the user chooses to keep the trip and the order stays open on the server.
 */
@RunWith(AndroidHostRunner::class)
class PaidCancelJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aCancelAfterTheCarArrivedShowsItsFeeAndTheUserKeepsTheTrip() {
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
            val row = items().indexOfFirst { it.id == "cancel_order_item" }
            list().scrollToPosition(row)
            list().measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
            list().layout(0, 0, root.width, root.height)
            list().findViewHolderForAdapterPosition(row)!!.itemView.performClick()

            fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
            val sheet = { fragments(screen.supportFragmentManager).firstOrNull { it.tag == "tag_paid_cancellation_dialog" }?.view }
            waitFor("the paid-cancel sheet") { sheet() != null }
            assertEquals(app.getString(R.string.paid_cancelation_price_title), sheet()!!.findViewById<TextView>(R.id.title).text.toString())
            val price = sheet()!!.findViewById<TextView>(R.id.price).text.toString()
            assertTrue(price, price.filter { it.isDigit() } == fee.toString())
            sheet()!!.findViewById<View>(R.id.continue_button).performClick()
            waitFor("the sheet to close") { sheet() == null }
            assertTrue(kept.open)
        } finally {
            app.authInteractor.logout()
        }
    }
}
