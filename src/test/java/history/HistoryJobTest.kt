package history

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.core.mvp.CurtainIds
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import dialog.InfoDialogFragment
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.placeOrder
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * A signed-in user's past order on the history screen: the order is made through the app's graph, the server closes
 * it (the trip is over), and the screen that the app's navigator opens for history lists it with its addresses; with
 * 20 older trips, the list scrolled to its end (its loader) loads and shows the oldest. A past order's card deletes
 * it: its delete button, the user's "Yes" in the dialog, the server no longer keeps it and the list is gone. The
 * card's map makes its marker images (scaled, rotated bitmaps): Android's own graphics, not Robolectric's legacy ones.
 */
@RunWith(AndroidHostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aPastOrderIsListedInTheHistory() {
        val server = AndroidHost.server!!
        val phone = "79990005566"
        signIn(phone)
        try {
            startSignedIn()
            val created = placeOrder("Sadovaya 5", "Liteyny 40")
            // The trip is over on the server (the stand-in dispatches no driver): completed ("s" 2) and closed.
            val order = server.state.orders.single { it.id == created.orderId }.apply { json.put("s", 2); open = false }
            // And 20 older trips, so that the list's first page (20) ends with its loader and a scroll to it loads the rest.
            for (k in 1..20L) {
                val copy = JSONObject(order.json.toString()).put("i", order.id - k)
                if (k == 20L) copy.getJSONArray("a").getJSONObject(0).put("a", "Nevsky 200")
                server.state.orders += ServerState.Order(order.id - k, order.userId, copy, false)
            }

            val history = Robolectric.buildActivity(HistoryOrdersActivity::class.java, HistoryOrdersActivity.createIntent(app)).setup().get()
            val screen = { texts(history.window.decorView) }
            waitFor("the past order in the history list", { " (the screen shows ${screen()})" }) { screen().any { it.contains("Sadovaya 5") } }
            val list = history.findViewById<RecyclerView>(R.id.order_history_orders_list)
            // The list is laid out at the screen's width and its rows' full height: all rows are bound, as a scroll to its end does.
            fun scrollToEnd(): List<String> {
                val size = history.window.decorView
                list.measure(View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                list.layout(0, 0, size.width, list.measuredHeight)
                return texts(list)
            }
            waitFor("the oldest trip after the scroll", { " (the list shows ${scrollToEnd()}, ${list.adapter!!.itemCount} items)" }) {
                scrollToEnd().any { it.contains("Nevsky 200") }
            }
        } finally {
            app.authInteractor.logout()
        }
    }

    @Test
    fun aPastOrderIsDeletedFromItsCard() {
        val server = AndroidHost.server!!
        signIn("79990005599")
        try {
            startSignedIn()
            val created = placeOrder("Rubinsteina 7", "Marata 12")
            server.state.orders.single { it.id == created.orderId }.apply { json.put("s", 2); open = false }
            val history = Robolectric.buildActivity(HistoryOrdersActivity::class.java, HistoryOrdersActivity.createIntent(app)).setup().get()
            val list = history.findViewById<RecyclerView>(R.id.order_history_orders_list)
            var card: View? = null
            waitFor("the past order's card") {
                card = (0 until list.childCount).map(list::getChildAt).firstOrNull { texts(it).any { t -> "Rubinsteina 7" in t } }
                card != null
            }
            // The card's delete button (behind its swipe) asks first (HistoryOrderFragment's delete dialog): the user says "Yes".
            card!!.findViewById<View>(R.id.item_order_history_card_delete_button).performClick()
            fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
            val ask = { fragments(history.supportFragmentManager).firstOrNull { it.tag == "tag_delete_order_dialog" } as InfoDialogFragment? }
            waitFor("the delete dialog") { ask()?.view != null }
            ask()!!.requireView().findViewById<View>(CurtainIds.positiveButton).performClick()
            waitFor("the order's removal on the server", { " (the server keeps ${server.state.orders.map { it.id }})" }) {
                server.state.orders.none { it.id == created.orderId }
            }
            // That was the user's only trip: the list gives way to the history's empty text.
            val empty = app.getString(R.string.trips_history_no_trips_yet)
            waitFor("the empty history", { " (the screen shows ${texts(history.window.decorView)})" }) {
                !list.isShown && texts(history.window.decorView).contains(empty)
            }
        } finally {
            app.authInteractor.logout()
        }
    }
}
