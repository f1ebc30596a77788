package address

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.places.OriginType
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import tgf.core.addresses.entity.AddressKind

/** The address picker as the app opens it: a signed-in user types a pickup and a destination, each time picking the server's answer. */
@RunWith(AndroidHostRunner::class)
class AddressPickerJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aSignedInUserPicksPickupAndDestination() {
        val cm = app as TorsaTroApplication
        val phone = "79990003344"
        val state = AndroidHost.server!!.state
        signIn(phone)
        try {
            startSignedIn() // the city's settings: its centre anchors the search
            // Addresses the server knows (search_query finds the points of trips).
            state.trips.add(ServerState.Trip(1, state.users[phone]!!.id, listOf(
                ServerState.TripPoint(59.9356, 30.3179, "Bolshaya Morskaya", "Saint Petersburg", "14"), // 0.37 km from the centre
                ServerState.TripPoint(59.9400, 30.3480, "Liteyny Prospekt", "Saint Petersburg", "10")), 1, 1))
            val args = SearchAddressArgs(SearchAddressSourceInfo(), null, OriginType.NOT_SPECIFIED, AddressKind.PICK_UP_ADDRESS, true)
            val picker = Robolectric.buildActivity(AddressPickerActivity::class.java, AddressPickerActivity.createIntent(app, args))
                .setup().get()
            pick(picker, "Morskaya", "Bolshaya Morskaya", miss = "Nowhere Lane") // the pickup, under 1 km away; the editor then moves on to the destination
            pick(picker, "Liteyny", "Liteyny Prospekt")

            waitFor("the picker to close") { picker.takeIf { it.isFinishing } }
            assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
            val order = cm.preparingOrderInteractor.preparingOrder
            assertEquals("Bolshaya Morskaya 14", order.pickUpAddress!!.details.let { "${it.highway} ${it.house}" })
            assertEquals("Liteyny Prospekt 10", order.dropOffAddresses.single().details.let { "${it.highway} ${it.house}" })
        } finally {
            cm.authInteractor.logout() // the app's graph outlives the test (a static holder)
        }
    }

    /**
     * Types [query] into the address field being edited and taps the server's row that reads [street]; [miss] first, a text
     * that neither the server nor the device's geocoder finds, shows the nothing-found row.
     */
    private fun pick(picker: Activity, query: String, street: String, miss: String? = null) {
        val editor = picker.findViewById<RecyclerView>(R.id.addresses_picker_list)
        val input = waitFor("an address field to edit") {
            (0 until editor.childCount).map { editor.getChildAt(it).findViewById<EditText>(R.id.address_edit_text) }
                .firstOrNull { it.visibility == View.VISIBLE && it.text.isEmpty() }
        }
        input.requestFocus()
        val list = picker.findViewById<RecyclerView>(R.id.addresses_list)
        val nothing = picker.getString(R.string.address_nothing_found)
        miss?.let { input.setText(it); waitFor("the nothing-found row") { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { nothing in texts(it) } } }
        input.setText(query)
        waitFor("$street in the list") {
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { street in texts(it) }
        }.performClick()
    }

    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
        else -> ""
    }

    private fun <T : Any> waitFor(what: String, find: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            find()?.let { return it }
            Thread.sleep(50)
        }
        error("no $what")
    }
}
