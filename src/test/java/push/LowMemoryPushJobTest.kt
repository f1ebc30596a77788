package push

import android.app.NotificationManager
import app.torsatro.TorsaTroApplication
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.waitFor

/**
 * A push after the system reported low memory, in a class of its own: the app's process (the class's sandbox) then
 * holds this test's app alone, so no earlier test's app handles the push in its place.
 */
@RunWith(AndroidHostRunner::class)
class LowMemoryPushJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun aPushAfterLowMemoryStillShowsItsNotification() {
        signIn("79990004477")
        try {
            startSignedIn()
            val city = AndroidHost.server!!.state.cities.first().id
            // The system reports low memory while the app keeps running: pushes still reach the app.
            app.onLowMemory()
            push(JSONObject().put("type", 31).put("order_id", 4242L).put("order_city", city).put("driver_id", "d31").put("text", "I am at the entrance"))
            waitFor("the chat's notification", { " (shown: ${notifications.allNotifications.map { it.extras.getCharSequence("android.text") }})" }) { notifications.getNotification(7) != null }
        } finally {
            app.authInteractor.logout()
        }
    }
}
