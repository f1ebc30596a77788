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

/**
 * The map picker as the address picker opens it: the server names the place where the map settles, the user drags the map
 * with a finger to another place, which the server names once the map settles there, and confirms it as the pickup.
 */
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
                ServerState.TripPoint(city.lat + 0.0004, city.lng + 0.0017, "Palace Square", city.name, "2")) +
                // and houses along the street east of it, where the drag takes the map
                (1..40).map { ServerState.TripPoint(city.lat + 0.0004, city.lng + 0.0025 + it * 0.0005, "Millionnaya", city.name, "$it") }, 1, 1))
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
            // A finger drags the map to the left: the camera moves east, and where it settles the server names a house there.
            drag(all(picker.window.decorView).first { it is ru.alneria.sdk.map.MapViewImpl }, 700f, 100f)
            val dragged = waitFor("the place where the dragged map settled") {
                addressName.text.toString().takeIf { it.startsWith("Millionnaya, ") }
            }
            picker.findViewById<View>(R.id.action_button).performClick()
            // Confirming closes the map picker: the address picker is back on top.
            val screens = (picker as androidx.fragment.app.FragmentActivity).supportFragmentManager
            waitFor("the address picker again") { screens.findFragmentById(R.id.content_frame) as? address.search.view.SearchAddressFragment }
            // The pickup field now holds the address picked on the map.
            val pickup = waitFor("the picked pickup in its field") {
                picker.findViewById<RecyclerView>(R.id.addresses_picker_list)?.getChildAt(0)
                    ?.findViewById<TextView>(R.id.address_text)?.text?.toString()?.takeIf { it.isNotEmpty() }
            }
            assertEquals(dragged.replace(", ", " "), pickup) // the editor shows street and house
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

    /** A finger's drag on [view] from x [from] to x [to], in steps, then lifted. */
    private fun drag(view: View, from: Float, to: Float) {
        val start = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, 300f, 0))
        for (step in 1..12) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16L, MotionEvent.ACTION_MOVE, from + (to - from) * step / 12, 300f, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220L, MotionEvent.ACTION_UP, to, 300f, 0))
    }

    private fun all(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())

    private fun <T : Any> waitFor(what: String, find: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            find()?.let { return it }
            Thread.sleep(50)
        }
        error("no $what")
    }
}
