package start

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.items.RatingItem
import app.recycler.ItemAdapter
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import appserver.TrackingHandlers
import com.zennomex.R
import com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoActivity
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.JobSteps.placeOrder
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/** The steps of the jobs after a trip (rating, receipts, support), from a past order in the history. */
object AfterTripSteps {
    private val app get() = RuntimeEnvironment.getApplication() as TorsaTroApplication

    /**
     * A signed-in start, an order from [from] that the server then closes as done ([closed] sets more of its fields),
     * the history list, and a tap on its card: the order's details screen, once it shows the order.
     */
    fun openPastOrder(from: String, to: String, closed: JSONObject.() -> Unit = {}): Pair<Long, FragmentActivity> {
        startSignedIn()
        val created = placeOrder(from, to)
        AndroidHost.server!!.state.orders.single { it.id == created.orderId }.apply { json.put("s", 2).closed(); open = false }
        val history = Robolectric.buildActivity(HistoryOrdersActivity::class.java, HistoryOrdersActivity.createIntent(app)).setup().get()
        waitFor("the past order's card") { texts(history.window.decorView).any { it.contains(from) } }
        history.findViewById<View>(R.id.item_order_history_card_content).performClick()
        val details = Robolectric.buildActivity(HistoryOrderInfoActivity::class.java, started(history)).setup().get()
        waitFor("the order's details") { texts(details.window.decorView).any { it.contains(to) } }
        return created.orderId to details
    }

    /**
     * Makes [kept], placed and tracked on [screen], a card order that [car] takes and the server then closes as done, each
     * step once the tracking list shows the one before.
     */
    fun finishCardTrip(screen: android.app.Activity, kept: ServerState.Order, car: ServerState.Car) {
        val server = AndroidHost.server!!
        kept.json.put("t", 4) // paid by card
        val items = { (screen.findViewById<RecyclerView>(R.id.fragment_tracking_order_recycler_view)?.adapter as? ItemAdapter)?.getItems().orEmpty() }
        waitFor("the search's cancel row") { items().any { it.id == "cancel_order_item" } }
        TrackingHandlers.moveOrder(server, kept, TrackingHandlers.EXECUTING, TrackingHandlers.CLIENT_IN_CAR, car)
        waitFor("the trip's rows") { items().any { it is RatingItem } }
        TrackingHandlers.moveOrder(server, kept, TrackingHandlers.COMPLETED, TrackingHandlers.CLIENT_IN_CAR)
    }

    /** The next activity that [from] started (permission requests aside). */
    fun started(from: android.app.Activity): Intent {
        var intent: Intent? = null
        waitFor("the screen after ${from.javaClass.simpleName}") {
            intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component != null }
            intent != null
        }
        return intent!!
    }

    /** The fragments of [fm] and of their children. */
    fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** [view] and the views inside it; lists are laid out at [size]'s size first, as the window would. */
    fun views(view: View?, size: View): List<View> = when (view) {
        is RecyclerView -> {
            view.measure(View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, size.width, size.height)
            listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it), size) }
        }
        is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it), size) }
        null -> emptyList()
        else -> listOf(view)
    }
}
