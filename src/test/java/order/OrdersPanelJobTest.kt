package order

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemAdapter
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import com.zennomex.R
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.texts
import start.JobSteps.trackPlacedOrder
import start.JobSteps.waitFor

/**
 * The orders panel: with the placed order tracked, the tracking list's "order more" row takes the user back to the
 * home panel, where a second order is placed; "order more" again, the order counter reads 2 and opens the panel
 * (OrdersFragment in fragment_main's orders_container); it lists both orders, and the first one's row tapped opens its
 * tracking again.
 */
@RunWith(AndroidHostRunner::class)
class OrdersPanelJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theCounterCountsTheActiveOrdersAndARowOpensItsOrder() {
        signIn("79990004455")
        try {
            val (screen, kept) = trackPlacedOrder("79990004455")
            val root = screen.window.decorView
            fun layOut(list: RecyclerView) {
                list.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height * 3, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, root.width, root.height * 3)
            }
            val tracking = { screen.findViewById<RecyclerView>(R.id.fragment_tracking_order_recycler_view) }
            val items = { (tracking()?.adapter as? ItemAdapter)?.getItems().orEmpty() }
            // "Order more" leaves the tracked order to run and takes the user back to the home panel.
            fun orderMore() {
                waitFor("the tracking list's order-more row", { " (items: ${items().map { it.id }})" }) { tracking()?.isShown == true && items().any { it.id == "add_order_item" } }
                val more = items().indexOfFirst { it.id == "add_order_item" }
                tracking().scrollToPosition(more)
                layOut(tracking())
                tracking().findViewHolderForAdapterPosition(more)!!.itemView.performClick()
            }
            orderMore()
            // A second order from the home panel (its pickup stays the first one's), and back to the home panel again.
            val city = AndroidHost.server!!.state.cities.first()
            TariffPanelSteps.pickRoute(screen, "79990004455", null, ServerState.TripPoint(city.lat + 0.02, city.lng + 0.01, "Liteyny Prospekt", city.name, "10"))
            screen.findViewById<View>(R.id.main_button).performClick()
            waitFor("the second order's tracking") { app.routeInteractor.currentOrder.let { it != null && it.id != kept.id } }
            orderMore()

            val counter = { screen.findViewById<View>(R.id.order_counter) }
            waitFor("the home panel's order counter") { counter()?.isShown == true }
            counter().performClick()
            val orders = { screen.findViewById<RecyclerView>(R.id.orders_list) }
            val rows = { orders()?.let { l -> layOut(l); (0 until l.childCount).map { l.getChildAt(it) } }.orEmpty() }
            // The panel, a top sheet over the home panel, slides down with the user's orders.
            val panel = screen.findViewById<View>(R.id.orders_container)
            waitFor("both orders in the orders panel", { " (rows: ${rows().map { texts(it) }}, panel at ${panel.translationY})" }) {
                rows().size == 2 && panel.translationY == 0f
            }
            val count = counter().findViewById<TextView>(R.id.order_counter_title).text.toString()
            assertTrue(count, "2" in count.split(" "))
            val row = rows().first()
            assertTrue(texts(row).toString(), app.getString(R.string.order_searching_for_driver) in texts(row))

            // The first order's row opens its tracking again, and the panel slides away.
            row.performClick()
            waitFor("the order's tracking list") { app.routeInteractor.currentOrder?.id == kept.id && tracking()?.isShown == true }
            waitFor("the panel's slide up") { panel.height > 0 && panel.translationY == -panel.height.toFloat() }
            assertEquals(kept.id, app.routeInteractor.currentOrder?.id)
        } finally {
            app.authInteractor.logout()
        }
    }
}
