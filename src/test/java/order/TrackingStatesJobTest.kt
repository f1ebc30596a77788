package order

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.items.ButtonActionsItem
import app.items.ShortCarInfoItem
import app.items.SubtitleItem
import app.recycler.ItemAdapter
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import appserver.TrackingHandlers
import com.zennomex.R
import com.zennomex.presentation.chat.driver.view.GarlaLiaActivity
import com.zennomex.presentation.entity.DriverChatArgs
import com.zennomex.presentation.trackingorderdetails.TrackingOrderDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import tgf.core.order.domain.entity.TGFOrder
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
 * The placed order on the main screen's tracking list through its later states, as the server moves it on (the order
 * and its car's status over HTTP, told over the signals socket): a driver assigned (the car's row; its chat button opens
 * the driver chat), arrived (the
 * waiting row, whose info row opens the order's details screen, TrackingOrderDetailsActivity), then the trip (its rating and tips rows).
 */
@RunWith(AndroidHostRunner::class)
class TrackingStatesJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theUserFollowsTheOrderToTheArrivedDriver() {
        val server = AndroidHost.server!!
        val city = server.state.cities.first()
        val car = ServerState.Car("d21", city.id, 2, city.lat, city.lng).apply {
            driverName = "Ivan"; brand = "Skoda"; model = "Octavia"; color = "white"; number = "a123bc78"
        }
        server.state.cars += car
        signIn("79990003344")
        try {
            val (screen, kept) = trackPlacedOrder("79990003344")

            val list = { screen.findViewById<RecyclerView>(R.id.fragment_tracking_order_recycler_view) }
            val items = { (list()?.adapter as? ItemAdapter)?.getItems().orEmpty() }
            val root = screen.window.decorView
            fun rows(): List<List<String>> {
                list().measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height * 3, View.MeasureSpec.EXACTLY))
                list().layout(0, 0, root.width, root.height * 3)
                return items().indices.map { texts(list().findViewHolderForAdapterPosition(it)?.itemView) }
            }
            waitFor("the search's cancel row") { items().any { it.id == "cancel_order_item" } }

            TrackingHandlers.moveOrder(server, kept, TrackingHandlers.EXECUTING, TrackingHandlers.NOT_ARRIVED, car)
            waitFor("the car's row", { " (rows: ${rows()})" }) { rows().any { r -> r.any { "Octavia" in it } } }
            assertTrue(items().any { it is ShortCarInfoItem })
            // The driver row's chat button opens the chat with the driver.
            val buttons = list().findViewHolderForAdapterPosition(items().indexOfFirst { it is ButtonActionsItem })!!.itemView
            val chat = buttons.findViewById<View>(R.id.item_button_actions_container).findViewById<View>(R.id.bs_action_button_chat_with_driver)
            waitFor("the chat button") { rows(); chat.isShown }
            chat.performClick()
            var opened: android.content.Intent? = null
            waitFor("the driver chat's start") {
                opened = shadowOf(screen).nextStartedActivity?.takeIf { it.component?.className == GarlaLiaActivity::class.java.name }
                opened != null
            }
            @Suppress("DEPRECATION")
            assertEquals(DriverChatArgs(city.id, kept.id, car.id), opened!!.getParcelableExtra<DriverChatArgs>("extra_driver_chat_args"))

            TrackingHandlers.moveOrder(server, kept, TrackingHandlers.EXECUTING, TrackingHandlers.ARRIVED)
            waitFor("the waiting row", { " (rows: ${rows()})" }) { items().any { it is SubtitleItem } }

            // The driver's buttons row: its coming-out button tells the server, which keeps it on the order.
            val cameOut = { list().findViewHolderForAdapterPosition(items().indexOfFirst { it is ButtonActionsItem })?.itemView?.findViewById<View>(R.id.bs_action_button_came_out) }
            waitFor("the coming-out button") { rows(); cameOut()?.isShown == true }
            cameOut()!!.performClick()
            waitFor("the server told") { kept.json.optInt("client_notified") == 1 }

            // The info row opens the details of the order.
            val info = items().indexOfFirst { it.id == "info_about_trip_item" }
            list().scrollToPosition(info)
            rows()
            list().findViewHolderForAdapterPosition(info)!!.itemView.performClick()
            var details: android.content.Intent? = null
            waitFor("the details screen's start") {
                details = shadowOf(screen).nextStartedActivity?.takeIf { it.component?.className == TrackingOrderDetailsActivity::class.java.name }
                details != null
            }
            @Suppress("DEPRECATION")
            assertEquals(kept.id, details!!.getParcelableExtra<TGFOrder>("extra_order_object")!!.id)
            // The details screen shows the order as the server sent it: its route, tariff and driver.
            val shown = Robolectric.buildActivity(TrackingOrderDetailsActivity::class.java, details).setup().get().window.decorView
            waitFor("the order's details", { " (texts: ${texts(shown)})" }) { texts(shown).let { t -> t.containsAll(listOf("Ligovsky Prospekt, 50", "Economy")) && t.any { "Ivan" in it } } }

            // The trip: the list lays out its rows, the rating title, rating and tips rows among them.
            TrackingHandlers.moveOrder(server, kept, TrackingHandlers.EXECUTING, TrackingHandlers.CLIENT_IN_CAR)
            waitFor("the trip's rows", { " (rows: ${rows()}, ${items()})" }) { items().any { it is app.items.RatingItem } }
            rows()
            items().indices.forEach { assertTrue("row $it of ${items()}", list().findViewHolderForAdapterPosition(it) != null) }

        } finally {
            app.authInteractor.logout()
        }
    }
}
