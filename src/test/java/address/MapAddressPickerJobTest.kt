package address

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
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

/** The map picker as the address picker opens it: the user picks the pickup on the map, named by the server where the map settles, and confirms it. */
@RunWith(AndroidHostRunner::class)
class MapAddressPickerJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aSignedInUserPicksThePickupOnTheMap() {
        val cm = app as TorsaTroApplication
        val phone = "79990005566"
        val state = AndroidHost.server!!.state
        signIn(phone)
        try {
            // An address the server knows by the city's centre, where the map starts (no GPS fix on this host).
            val city = state.cities.first()
            state.trips.add(ServerState.Trip(21, state.users[phone]!!.id, listOf(
                ServerState.TripPoint(city.lat + 0.0004, city.lng + 0.0017, "Palace Square", city.name, "2")), 1, 1))
            startSignedIn() // the start's loading brings the city's settings, as before the user opens the picker
            val args = SearchAddressArgs(SearchAddressSourceInfo(), null, OriginType.NOT_SPECIFIED, AddressKind.PICK_UP_ADDRESS, true)
            val picker = Robolectric.buildActivity(AddressPickerActivity::class.java, AddressPickerActivity.createIntent(app, args))
                .setup().get()
            // The pickup field being edited; a tap on its map button opens the map picker.
            val editor = picker.findViewById<RecyclerView>(R.id.addresses_picker_list)
            val row = waitFor("the pickup field") {
                editor.getChildAt(0)?.takeIf { it.findViewById<EditText>(R.id.address_edit_text).visibility == View.VISIBLE }
            }
            row.findViewById<EditText>(R.id.address_edit_text).requestFocus()
            tap(row.findViewById(R.id.pick_on_map))

            val addressName = waitFor("the map picker") { picker.findViewById<TextView>(R.id.address_name) }
            // The map settles at its start point, and the server names the place there.
            val shown = waitFor("an address on the map picker") { addressName.text.toString().takeIf { it.isNotEmpty() } }
            assertEquals("Palace Square, 2", shown)
            picker.findViewById<View>(R.id.action_button).performClick()
            // Confirming closes the map picker: the address picker is back on top.
            val screens = (picker as androidx.fragment.app.FragmentActivity).supportFragmentManager
            waitFor("the address picker again") { screens.findFragmentById(R.id.content_frame) as? address.search.view.SearchAddressFragment }
            // The pickup field now holds the address picked on the map.
            val pickup = waitFor("the picked pickup in its field") {
                picker.findViewById<RecyclerView>(R.id.addresses_picker_list)?.getChildAt(0)
                    ?.findViewById<TextView>(R.id.address_text)?.text?.toString()?.takeIf { it.isNotEmpty() }
            }
            assertEquals("Palace Square 2", pickup) // the editor shows street and house
        } finally {
            state.trips.removeIf { it.id == 21L }
            cm.authInteractor.logout() // the app's graph outlives the test (a static holder)
        }
    }

    /** A finger's short press on [view] (touch down, then up). */
    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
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
