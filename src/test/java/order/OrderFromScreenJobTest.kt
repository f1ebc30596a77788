package order

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.main.mainfragment.trackingorder.view.TrackingOrderFragment
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import start.AfterTripSteps.fragments
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.pickAddress
import start.JobSteps.signInOnScreen
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * A new user's order from the screens: signed in on the sign-in screen, the main screen that it opens (through the
 * splash's loading) has the settings and tariffs, the addresses are picked from the home panel's field, and the tariff
 * panel's button creates the order that the server keeps and that the main screen's tracking list then shows.
 */
@RunWith(AndroidHostRunner::class)
class OrderFromScreenJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aNewUserOrdersFromTheTariffPanel() {
        val server = AndroidHost.server!!
        val phone = "79990003355"
        val main = signInOnScreen(phone)
        try {
            val userId = server.state.users[phone]!!.id
            server.state.trips.add(ServerState.Trip(1, userId, listOf(
                ServerState.TripPoint(59.9346, 30.3310, "Nevsky Prospekt", "Saint Petersburg", "28"),
                ServerState.TripPoint(59.9400, 30.3480, "Liteyny Prospekt", "Saint Petersburg", "10")), 1, 1))
            waitFor("the home panel's address field") { main.findViewById<View>(R.id.addressField)?.isShown == true }
            main.findViewById<View>(R.id.addressField).performClick() // "where to?"
            val picker = Robolectric.buildActivity(AddressPickerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            pickAddress(picker, 1, "Liteyny", "Liteyny Prospekt") // the destination; the picker then asks for the pickup
            pickAddress(picker, 0, "Nevsky", "Nevsky Prospekt")
            // The tariff panel with the server's prices; Economy (the first tariff) is picked.
            waitFor("the tariff panel's prices", { " in ${texts(main.window.decorView)}" }) {
                main.findViewById<View>(R.id.main_button)?.isShown == true && texts(main.window.decorView).containsAll(listOf("200 ₽", "300 ₽"))
            }
            main.findViewById<View>(R.id.main_button).performClick()
            var kept: ServerState.Order? = null
            waitFor("the order on the server") { server.state.orders.singleOrNull { it.userId == userId }.also { kept = it } != null }
            val order = kept!!
            assertTrue(order.open)
            assertEquals(2, order.json.getInt("ta"))
            assertEquals(200, order.json.getInt("p"))
            val points = order.json.getJSONArray("a")
            assertEquals(listOf("Nevsky Prospekt 28", "Liteyny Prospekt 10"),
                (0 until points.length()).map { points.getJSONObject(it).let { p -> "${p.getString("a")} ${p.getString("h")}" } })
            // The main screen shows the placed order on its tracking list (TrackingOrderFragment), and goes on showing it.
            val tracking = { fragments((main as FragmentActivity).supportFragmentManager).filterIsInstance<TrackingOrderFragment>().any { it.view?.isShown == true } }
            waitFor("the tracking list") { tracking() }
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
            assertTrue(tracking())
            assertEquals(order.id, app.routeInteractor.currentOrder?.id)
        } finally {
            app.authInteractor.logout()
        }
    }
}
