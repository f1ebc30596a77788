package order

import android.app.Notification
import android.content.Intent
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import appserver.TrackingHandlers
import com.zennomex.R
import com.zennomex.service.activeorder.ActiveOrderService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.placeOrder
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.waitFor

/**
 * The active order's foreground notification: once the order is placed the app starts ActiveOrderService, whose
 * notification tells of the search; when the server assigns a driver and the driver arrives, it tells of them; when the
 * trip is done, the service stops.
 */
@RunWith(AndroidHostRunner::class)
class ActiveOrderNotificationJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    /** The next start of the active order's service, run as the system runs it; the answer is its notification's texts. */
    private fun nextNotification(what: String): List<String> {
        var start: Intent? = null
        waitFor(what) {
            start = generateSequence { shadowOf(app).nextStartedService }.lastOrNull { it.component?.className == ActiveOrderService::class.java.name }
            start != null
        }
        val service = Robolectric.buildService(ActiveOrderService::class.java, start).create().startCommand(0, 1).get()
        val shown: Notification = shadowOf(service).lastForegroundNotification
        return listOf(shown.extras.getCharSequence("android.title").toString(), shown.extras.getCharSequence("android.text").toString())
    }

    @Test
    fun theNotificationFollowsTheOrder() {
        val server = AndroidHost.server!!
        val city = server.state.cities.first()
        val car = ServerState.Car("d41", city.id, 2, city.lat, city.lng).apply { driverName = "Pavel"; brand = "Kia"; model = "Rio"; number = "b456ce78" }
        server.state.cars += car
        signIn("79990006677")
        try {
            startSignedIn()
            val created = placeOrder("Nevsky 1", "Nevsky 100")
            app.routeInteractor.onOrderResponse(created)
            assertEquals(
                listOf(app.getString(R.string.order_searching_for_driver_no_dots), app.getString(R.string.orders_we_looking_for_car_for_you)),
                nextNotification("the search's notification")
            )
            val kept = server.state.orders.single { it.id == created.orderId }
            TrackingHandlers.moveOrder(server, kept, TrackingHandlers.EXECUTING, TrackingHandlers.ARRIVED, car)
            val arrived = nextNotification("the driver's notification")
            assertEquals(app.getString(R.string.orders_driver_arrived), arrived[0])
            assertEquals(true, "Pavel" in arrived[1])
            // The trip is done: the notification goes with the service.
            TrackingHandlers.moveOrder(server, kept, TrackingHandlers.COMPLETED, TrackingHandlers.CLIENT_IN_CAR)
            waitFor("the service's stop") { shadowOf(app).nextStoppedService?.component?.className == ActiveOrderService::class.java.name }
        } finally {
            app.authInteractor.logout()
        }
    }
}
