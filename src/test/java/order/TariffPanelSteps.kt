package order

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.pricing.PricingState
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AfterTripSteps.fragments
import start.AndroidHost
import start.JobSteps.pickAddress
import start.JobSteps.signInOnScreen
import start.JobSteps.texts
import start.JobSteps.waitFor

/** The steps of OrderFromScreenJobTest up to the tariff panel and the server's order that its button sends. */
object TariffPanelSteps {

    /** Signs [phone] in on the sign-in screen and picks Nevsky 28 to Liteyny 10 from the home panel; the main screen with the prices. */
    fun toTariffPanel(phone: String): Activity = signInOnScreen(phone).also {
        pickRoute(it, phone, ServerState.TripPoint(59.9346, 30.3310, "Nevsky Prospekt", "Saint Petersburg", "28"),
            ServerState.TripPoint(59.9400, 30.3480, "Liteyny Prospekt", "Saint Petersburg", "10"))
    }

    /**
     * Picks [from] to [to] from the home panel of the [main] screen (a past trip of [phone]'s, so the server's search
     * knows them) and waits for the tariff panel's prices; without [from] the pickup stays the home panel's.
     */
    fun pickRoute(main: Activity, phone: String, from: ServerState.TripPoint?, to: ServerState.TripPoint) {
        val server = AndroidHost.server!!
        server.state.trips.add(ServerState.Trip(server.state.trips.size + 1L, server.state.users[phone]!!.id, listOfNotNull(from, to), 1, 1))
        waitFor("the home panel's address field") { main.findViewById<View>(R.id.addressField)?.isShown == true }
        main.findViewById<View>(R.id.addressField).performClick()
        val picker = Robolectric.buildActivity(AddressPickerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        pickAddress(picker.get(), 1, to.street.substringBefore(' '), to.street)
        if (from != null) pickAddress(picker.get(), 0, from.street.substringBefore(' '), from.street)
        waitFor("the tariff panel's prices", { " in ${texts(main.window.decorView)}" }) {
            main.findViewById<View>(R.id.main_button)?.isShown == true && "200 ₽" in texts(main.window.decorView)
        }
        picker.pause().stop().destroy() // the finished picker's graph (AppComponentHolder's picker injector) goes with it
    }

    /**
     * Waits for [what]: the [main] screen's order button with prices calculated at or after [since], as a changed draft is
     * priced again (the draft's change reaches pricing 25 ms later) before the button orders.
     */
    fun waitForPricesSince(main: Activity, since: Long, what: String) {
        val calculation = (RuntimeEnvironment.getApplication() as TorsaTroApplication).preparingOrderInteractor.calculation
        waitFor(what, { " in ${calculation.stateValue}" }) {
            main.findViewById<View>(R.id.main_button)?.isShown == true && calculation.stateValue !is PricingState.PricingInProgressState &&
                (calculation.currentCalculation?.takeIf { it.createdTimestamp >= since }?.findPrice(2, null) != null)
        }
    }

    /** Taps the tariff panel's order button; the order that the server keeps for [phone]. */
    fun order(main: Activity, phone: String): ServerState.Order {
        val server = AndroidHost.server!!
        val userId = server.state.users[phone]!!.id
        main.findViewById<View>(R.id.main_button).performClick()
        var kept: ServerState.Order? = null
        waitFor("the order on the server", { " (the draft: ${(RuntimeEnvironment.getApplication() as TorsaTroApplication).preparingOrderInteractor.calculation.stateValue})" }) { server.state.orders.singleOrNull { it.userId == userId }.also { kept = it } != null }
        return kept!!
    }

    /** The options modal's row titled [title], the panel's options row tapped until the modal shows its rows. */
    fun optionsRow(main: FragmentActivity, title: String): View {
        var row: View? = null
        waitFor("the options modal's $title row") {
            val rows = fragments(main.supportFragmentManager).firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.order_option_buttons_list) }
            if (rows == null) main.findViewById<View>(R.id.order_options_item)?.takeIf { it.isShown }?.performClick()
            row = rows?.let { r -> (0 until r.childCount).map { r.getChildAt(it) }.firstOrNull { title in texts(it) } }
            row != null
        }
        return row!!
    }
}
