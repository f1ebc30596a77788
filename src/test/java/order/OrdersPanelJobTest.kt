package order

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemAdapter
import app.torsatro.TorsaTroApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import com.zennomex.R
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.texts
import start.JobSteps.trackPlacedOrder
import start.JobSteps.waitFor

/**
 * The orders panel: with the placed order tracked, the tracking list's "order more" row takes the user back to the
 * home panel, whose order counter opens the panel (OrdersFragment in fragment_main's orders_container); it lists the
 * order, and its row tapped opens the order's tracking again.
 */
@RunWith(AndroidHostRunner::class)
class OrdersPanelJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theCounterListsTheActiveOrderAndItsRowOpensIt() {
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
            waitFor("the tracking list's order-more row", { " (items: ${items().map { it.id }})" }) { items().any { it.id == "add_order_item" } }
            // "Order more" leaves the order to run and takes the user back to the home panel.
            val more = items().indexOfFirst { it.id == "add_order_item" }
            tracking().scrollToPosition(more)
            layOut(tracking())
            tracking().findViewHolderForAdapterPosition(more)!!.itemView.performClick()

            val counter = { screen.findViewById<View>(R.id.order_counter) }
            waitFor("the home panel's order counter") { counter()?.isShown == true }
            counter().performClick()
            val orders = { screen.findViewById<RecyclerView>(R.id.orders_list) }
            val rows = { orders()?.let { l -> layOut(l); (0 until l.childCount).map { l.getChildAt(it) } }.orEmpty() }
            // The panel, a top sheet over the home panel, slides down with the user's orders.
            val panel = screen.findViewById<View>(R.id.orders_container)
            waitFor("the order in the orders panel", { " (rows: ${rows().map { texts(it) }}, panel at ${panel.translationY})" }) {
                rows().isNotEmpty() && panel.translationY == 0f
            }
            val row = rows().single()
            assertTrue(texts(row).toString(), app.getString(R.string.order_searching_for_driver) in texts(row))

            // The order's row opens its tracking again, and the panel slides away.
            row.performClick()
            waitFor("the order's tracking list") { app.routeInteractor.currentOrder?.id == kept.id && tracking()?.isShown == true }
            waitFor("the panel's slide up") { panel.height > 0 && panel.translationY == -panel.height.toFloat() }
            assertEquals(kept.id, app.routeInteractor.currentOrder?.id)
        } finally {
            app.authInteractor.logout()
        }
    }
}
