package push

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Bundle
import app.torsatro.TorsaTroApplication
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zennomex.presentation.chat.driver.view.GarlaLiaActivity
import com.zennomex.presentation.entity.DriverChatArgs
import com.zennomex.presentation.main.MainActivity
import java.net.URLEncoder
import java.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.placeOrder
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.waitFor

/** Hands [json] to the app's messaging service (the one the manifest names for the push service's events). */
internal fun push(json: JSONObject) {
    val app = RuntimeEnvironment.getApplication()
    val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
    val name = app.packageManager.queryIntentServices(event, 0).single().serviceInfo.name
    @Suppress("UNCHECKED_CAST")
    val service = Robolectric.buildService(Class.forName(name) as Class<Service>).create().get() as FirebaseMessagingService
    // The push service hands the command as the server sends it: the URL-encoded JSON in Base64 (app.order.message.PushParser).
    val command = Base64.getEncoder().encodeToString(URLEncoder.encode(json.toString(), "UTF-8").toByteArray())
    service.onMessageReceived(RemoteMessage(Bundle().apply { putString("command", command) }))
}

/**
 * Pushes handed to the app's messaging service (the one the manifest names for the push service's events): the
 * driver's chat message shows its notification, whose tap opens the driver chat of the order from the main screen;
 * the driver-arrived notification's "coming out" button tells the server through NotificationHandleActivity.
 */
@RunWith(AndroidHostRunner::class)
class PushJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun theDriversMessageOpensTheChatAndTheArrivedButtonTellsTheServer() {
        val server = AndroidHost.server!!
        signIn("79990004455")
        try {
            startSignedIn()
            val created = placeOrder("Nevsky 1", "Nevsky 100")
            val city = server.state.cities.first().id
            push(JSONObject().put("type", 31).put("order_id", created.orderId).put("order_city", city).put("driver_id", "d31").put("text", "I am at the entrance"))
            waitFor("the chat's notification", { " (shown: ${notifications.allNotifications.map { it.extras.getCharSequence("android.text") }})" }) { notifications.getNotification(7) != null }
            val chat = notifications.getNotification(7)
            assertEquals("I am at the entrance", chat.extras.getCharSequence("android.text").toString())

            // The user taps it: the splash opens the main screen, which opens the chat of the order.
            val tapped = shadowOf(chat.contentIntent).savedIntent
            @Suppress("UNCHECKED_CAST")
            val splash = Robolectric.buildActivity(Class.forName(tapped.component!!.className) as Class<Activity>, tapped).setup().get()
            val started = mutableListOf<Intent>()
            val next = { a: Activity -> generateSequence { shadowOf(a).nextStartedActivity }.forEach { started += it } }
            waitFor("the screen after the splash", { " (started: $started)" }) { next(splash); started.isNotEmpty() }
            val opened = started.firstOrNull { it.component?.className == GarlaLiaActivity::class.java.name } ?: run {
                ShadowChoreographer.setPaused(true)
                val main = Robolectric.buildActivity(MainActivity::class.java, started.first { it.component?.className == MainActivity::class.java.name }).setup().get()
                waitFor("the driver chat", { " (started: $started)" }) { next(main); started.any { it.component?.className == GarlaLiaActivity::class.java.name } }
                started.first { it.component?.className == GarlaLiaActivity::class.java.name }
            }
            @Suppress("DEPRECATION")
            assertEquals(DriverChatArgs(city, created.orderId, "d31"), opened.getParcelableExtra<DriverChatArgs>("extra_driver_chat_args"))

            // The driver has arrived: the notification's "coming out" button tells the server.
            push(JSONObject().put("type", 2).put("order_id", created.orderId).put("order_city", city).put("a_id_driver", "d31").put("text", "The driver is waiting"))
            waitFor("the arrived notification") { notifications.getNotification(1)?.actions?.size == 2 }
            val button = notifications.getNotification(1).actions.last()
            val action = shadowOf(button.actionIntent).savedIntent
            Robolectric.buildActivity(Class.forName(action.component!!.className) as Class<Activity>, action).setup()
            val kept = server.state.orders.single { it.id == created.orderId }
            waitFor("the server told") { kept.json.optInt("client_notified") == 1 }
            assertTrue(kept.open)
        } finally {
            app.authInteractor.logout()
        }
    }

    @Test
    fun aSupportMessageKeepsTheDriversChatNotification() {
        signIn("79990004466")
        try {
            startSignedIn()
            val city = AndroidHost.server!!.state.cities.first().id
            push(JSONObject().put("type", 31).put("order_id", 4242L).put("order_city", city).put("driver_id", "d31").put("text", "I am at the entrance"))
            waitFor("the chat's notification") { notifications.getNotification(7) != null }
            // A support message comes next: it has its own notification, and the driver's stays.
            push(JSONObject().put("type", 30).put("order_city", city).put("text", "We answered your question"))
            fun shown() = notifications.allNotifications.map { it.extras.getCharSequence("android.text").toString() }
            waitFor("the support notification", { " (shown: ${shown()})" }) { "We answered your question" in shown() }
            assertTrue(shown().toString(), "I am at the entrance" in shown())
        } finally {
            app.authInteractor.logout()
        }
    }
}
