package accelerator

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemAdapter
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.texts
import start.JobSteps.trackPlacedOrder
import start.JobSteps.waitFor

/**
 * The accelerator: in a city where raising the price is on, the tracking list of a searching order shows the
 * accelerator row, which opens AcceleratorFragment from the order's price; the price raised by a step is sent, the
 * server keeps the raise in the order's total, and the order that the app tracks takes that total.
 */
@RunWith(AndroidHostRunner::class)
class AcceleratorJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theRaisedPriceOfASearchingOrderIsKeptByTheServer() {
        val server = AndroidHost.server!!
        server.state.cities.forEach { it.acceleration = true }
        signIn("79990005522")
        try {
            val (screen, kept) = trackPlacedOrder("79990005522")
            val price = kept.json.getInt("p")

            val list = { screen.findViewById<RecyclerView>(R.id.fragment_tracking_order_recycler_view) }
            val items = { (list()?.adapter as? ItemAdapter)?.getItems().orEmpty() }
            waitFor("the accelerator row", { " (items: ${items().map { it.id }})" }) { items().any { it.id == "accelerator_button_item" } }
            val root = screen.window.decorView
            val row = items().indexOfFirst { it.id == "accelerator_button_item" }
            list().scrollToPosition(row)
            list().measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
            list().layout(0, 0, root.width, root.height)
            list().findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.accelerator_button).performClick()

            // The sheet starts from the order's price; the add button raises it by a step, the save button sends it.
            fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
            val sheet = { fragments(screen.supportFragmentManager).firstOrNull { it is accelerator.price.AcceleratorFragment }?.view }
            waitFor("the accelerator sheet") { sheet() != null }
            waitFor("the add button", { " (sheet: ${texts(sheet())})" }) { sheet()!!.findViewById<View>(R.id.add_button).isEnabled }
            sheet()!!.findViewById<View>(R.id.add_button).performClick()
            waitFor("the save button", { " (sheet: ${texts(sheet())})" }) { sheet()!!.findViewById<View>(R.id.action_button).isEnabled }
            sheet()!!.findViewById<View>(R.id.action_button).performClick()
            waitFor("the raised price on the server", { " (order: ${kept.json})" }) { kept.json.optInt("ci") > 0 }
            assertEquals(price + kept.json.getInt("ci"), kept.json.getInt("p"))
            val tracked = { app.routeInteractor.currentOrder?.price?.totalPrice }
            waitFor("the raised price in the tracked order", { " (${tracked()})" }) { tracked() == kept.json.getInt("p") }
        } finally {
            app.authInteractor.logout()
        }
    }
}
