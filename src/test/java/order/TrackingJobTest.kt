package order

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.ordercanceled.OrderCanceledActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.mvp.CurtainIds
import app.recycler.ItemAdapter
import dialog.InfoDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.texts
import start.JobSteps.trackPlacedOrder
import start.JobSteps.waitFor

/**
 * The user's order on the main screen: once it is placed the tracking list (TrackingOrderFragment) shows it, and its
 * cancel row cancels it on the server after the user confirms.
 */
@RunWith(AndroidHostRunner::class)
class TrackingJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theUserTracksTheOrderAndCancelsItFromTheTrackingScreen() {
        val server = AndroidHost.server!!
        signIn("79990007788")
        try {
            val (screen, kept) = trackPlacedOrder("79990007788")

            val list = { screen.findViewById<RecyclerView>(R.id.fragment_tracking_order_recycler_view) }
            val items = { (list()?.adapter as? ItemAdapter)?.getItems().orEmpty() }
            waitFor("the tracking list's cancel row", { " (items: ${items().map { it.id }})" }) { items().any { it.id == "cancel_order_item" } }
            // The user scrolls the list to the row and taps it (the sheet is laid out at the screen's size on this host).
            val root = screen.window.decorView
            val row = items().indexOfFirst { it.id == "cancel_order_item" }
            list().scrollToPosition(row)
            list().measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
            list().layout(0, 0, root.width, root.height)
            val cancel = list().findViewHolderForAdapterPosition(row)!!.itemView
            assertEquals(listOf(app.getString(R.string.order_cancel), ""), texts(cancel))
            cancel.performClick()
            // The free cancel asks first (MainScreenFragment's cancel dialog): the user confirms.
            fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
            val ask = { fragments(screen.supportFragmentManager).firstOrNull { it.tag == "tag_cancel_order_dialog" } as InfoDialogFragment? }
            waitFor("the cancel dialog") { ask()?.view != null }
            ask()!!.requireView().findViewById<View>(CurtainIds.positiveButton).performClick()
            waitFor("the cancel on the server") { !kept.open }
            assertFalse(kept.open)
            // The reasons screen follows; the user taps the first reason and the server keeps it on the order.
            waitFor("the reasons screen's start") { shadowOf(screen).peekNextStartedActivity()?.component?.className == OrderCanceledActivity::class.java.name }
            val reasons = Robolectric.buildActivity(OrderCanceledActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            val reasonList = { reasons.findViewById<RecyclerView>(R.id.canceled_reasons_list) }
            waitFor("the reasons screen") { (reasonList()?.adapter?.itemCount ?: 0) > 0 }
            reasonList().measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
            reasonList().layout(0, 0, root.width, root.height)
            reasonList().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            waitFor("the reason on the server") { kept.json.has("cancel_reason_id") }
            assertEquals(server.state.cancelReasons[0].id, kept.json.getInt("cancel_reason_id"))
        } finally {
            app.authInteractor.logout()
        }
    }
}
