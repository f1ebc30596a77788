/*
 * Checks that a location fed to the device's location manager reaches the main screen. The map
 * presenter's own location must match it, and after the map settles the pickup must carry the
 * street the server holds beside that point. Permissions, enabled providers and the simulated fix
 * are all set before MainActivity is built, and the seeded trip is removed and the user logged out
 * whatever the outcome.
 */
package address

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import android.view.MotionEvent
import androidx.fragment.app.FragmentContainerView
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.map.presenter.MainMapPresenterImpl
import com.zennomex.presentation.main.map.view.MainMapFragment
import kotlin.math.abs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.waitFor

/** The user's location as the device's location manager gives it: the main screen's map stands there and the pickup is named there. */
@RunWith(AndroidHostRunner::class)
class LocationJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theMapAndThePickupFollowTheDevicesLocation() {
        val phone = "79990009911"
        val state = AndroidHost.server!!.state
        signIn(phone)
        try {
            // The user stands 2 km from the city's centre, by an address the server knows.
            val city = state.cities.first()
            val here = Location(LocationManager.GPS_PROVIDER).apply {
                // 0.012° of latitude is about 1.3 km north of the centre; the fix also gets a 5 m
                // accuracy and the current time.
                latitude = city.lat + 0.012; longitude = city.lng + 0.025; accuracy = 5f; time = System.currentTimeMillis()
            }
            // The seeded point lies 0.0002° north of the fix, about 22 m, so a lookup at the fix's
            // coordinates can name Kamennoostrovsky Prospekt.
            state.trips.add(ServerState.Trip(41, state.users[phone]!!.id, listOf(
                ServerState.TripPoint(here.latitude + 0.0002, here.longitude, "Kamennoostrovsky Prospekt", city.name, "5")), 1, 1))
            // Both fine and coarse location are granted to the application before any screen asks
            // for them.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val locations = shadowOf(app.getSystemService(LocationManager::class.java))
            locations.setLocationEnabled(true)
            // The fused and GPS providers are both enabled and each is given a copy of the same
            // fix carrying its own provider name, so the same point comes back whichever provider
            // is read.
            for (provider in listOf(LocationManager.FUSED_PROVIDER, LocationManager.GPS_PROVIDER)) {
                locations.setProviderEnabled(provider, true)
                locations.simulateLocation(Location(here).apply { this.provider = provider })
            }
            // Paused frames run only as the main looper's clock is advanced, in waitFor and in the
            // loop below.
            ShadowChoreographer.setPaused(true)
            val main = Robolectric.buildActivity(MainActivity::class.java, startSignedIn()).setup().get()
            val map = main.findViewById<FragmentContainerView>(R.id.main_map).getFragment<MainMapFragment>()
            // getMyLocation is reached through the implementation, hence the cast. The 1e-5° bound
            // is roughly a metre, so the map must hold the simulated fix itself rather than a
            // point near it.
            waitFor("the map at the device's location", { " but at ${(map.presenter as MainMapPresenterImpl).getMyLocation()}" }) {
                (map.presenter as MainMapPresenterImpl).getMyLocation()
                    ?.let { abs(it.latitude - here.latitude) < 1e-5 && abs(it.longitude - here.longitude) < 1e-5 } == true
            }
            // The map moves there (its request for the location waits a second); the camera settles there as the user lets go
            // of the map (as in StartTest), and the server names the place.
            repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
            // The lift is handed straight to the map fragment, with zero times and coordinates,
            // rather than dispatched through the view tree.
            map.onMotionEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0))
            // The pickup counts as named only when its street is the seeded one beside the fix.
            waitFor("the pickup named at the device's location", { " but ${app.preparingOrderInteractor.preparingOrder.pickUpAddress}" }) {
                app.preparingOrderInteractor.preparingOrder.pickUpAddress?.details?.highway == "Kamennoostrovsky Prospekt"
            }
        } finally {
            // Trip 41 is removed even when a wait fails, then the user is logged out.
            state.trips.removeIf { it.id == 41L }
            app.authInteractor.logout()
        }
    }
}
