/*
 * Drives an order for a friend against the in-process test server. A past trip is seeded for the
 * signed-in user, and the main screen is built with the Choreographer paused. The "for friends"
 * tile is found in the services list, and the passenger curtain is filled and confirmed. The route
 * is picked in AddressPickerActivity, and the order is sent from the tariff panel. Every step
 * polls with waitFor instead of assuming a frame has run. The closing checks read the contact's
 * name and phone from the order JSON that the server stored.
 */
package marketplace

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.designsystem.textinput.TextInputComponent
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.pickAddress
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * The home panel's services (MarketPlaceFragment's tiles): the "for friends" tile opens the passenger curtain; the
 * friend's phone and name confirmed there open the address picker, and the order sent from the tariff panel carries
 * the friend as its contact, which the server keeps.
 */
@RunWith(AndroidHostRunner::class)
class MarketplaceJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun anOrderForAFriendFromTheHomePanelsTile() {
        val server = AndroidHost.server!!
        val phone = "79990005577"
        signIn(phone)
        try {
            // The users entry exists once signIn has registered this phone, and its id is what the
            // seeded trip and the final order lookup are tied to.
            val userId = server.state.users[phone]!!.id
            // This seeds one past trip whose two points use the same streets that the picker
            // searches for below.
            server.state.trips.add(ServerState.Trip(1, userId, listOf(
                ServerState.TripPoint(59.9346, 30.3310, "Nevsky Prospekt", "Saint Petersburg", "28"),
                ServerState.TripPoint(59.9400, 30.3480, "Liteyny Prospekt", "Saint Petersburg", "10")), 1, 1))
            val intent = startSignedIn()
            ShadowChoreographer.setPaused(true) // frames come only as the test runs the clock
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            var tile: View? = null
            // The second lambda appends the list's texts to the failure message, so a timeout
            // shows what the tiles read instead.
            waitFor("the for-friends tile", { " in ${texts(main.findViewById(R.id.itemsList))}" }) {
                // The list may not exist yet, and returning false lets waitFor retry.
                val tiles = main.findViewById<RecyclerView>(R.id.itemsList) ?: return@waitFor false
                // Only attached children are searched, so the tile must be among the laid-out
                // rows.
                tile = (0 until tiles.childCount).map { tiles.getChildAt(it) }.firstOrNull { "For friends title" in texts(it) }
                tile?.isShown == true
            }
            tile!!.performClick()
            waitFor("the passenger curtain") { main.findViewById<View>(R.id.name_input)?.isShown == true }
            // The phone is typed as bare digits, and the final check strips non-digits from what
            // the server kept.
            main.findViewById<TextInputComponent>(R.id.phone_input).editText.setText("79991112233")
            main.findViewById<TextInputComponent>(R.id.name_input).editText.setText("Anna")
            // The curtain's footer holds its confirm button, titled for a friend's valid phone.
            fun buttons(v: View): List<View> = (if (v.id == R.id.order_options_button) listOf(v) else emptyList()) +
                ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttons(g.getChildAt(it)) } } ?: emptyList())
            var confirm: View? = null
            waitFor("the curtain's confirm button") {
                // More than one view may carry order_options_button, so the confirm button is told
                // apart by its title text.
                confirm = buttons(main.window.decorView).firstOrNull { "Taxi friend passenger option everything is correct" in texts(it) }
                confirm != null
            }
            confirm!!.performClick()
            var next: android.content.Intent? = null
            waitFor("the address picker") {
                // Each pass drains the started activities until it finds the picker's intent, so
                // non-matching ones started before it are used up along the way.
                next = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == AddressPickerActivity::class.java.name }
                next != null
            }
            val picker = Robolectric.buildActivity(AddressPickerActivity::class.java, next).setup().get()
            // The destination (index 1) is picked first, then the pickup (index 0).
            pickAddress(picker, 1, "Liteyny", "Liteyny Prospekt")
            pickAddress(picker, 0, "Nevsky", "Nevsky Prospekt")
            waitFor("the tariff panel's prices", { " in ${texts(main.window.decorView)}" }) {
                // The price text appears only after the server's tariffs reach the panel, so the
                // button alone is not enough.
                main.findViewById<View>(R.id.main_button)?.isShown == true && "200 ₽" in texts(main.window.decorView)
            }
            main.findViewById<View>(R.id.main_button).performClick()
            var kept: ServerState.Order? = null
            // singleOrNull stays null while there is no order, or more than one, for this user, so
            // this waits for exactly one.
            waitFor("the order on the server") { server.state.orders.singleOrNull { it.userId == userId }.also { kept = it } != null }
            assertEquals("Anna", kept!!.json.getString("cn"))
            assertEquals("79991112233", kept!!.json.getString("cp").filter { it.isDigit() })
        } finally {
            app.authInteractor.logout()
        }
    }
}
