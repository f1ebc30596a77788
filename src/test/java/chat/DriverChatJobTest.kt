package chat

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.chat.driver.view.GarlaLiaActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.placeOrder
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * During an order the user opens the chat with its driver (the intent GarlaLiaAction starts), types a message and
 * sends it: the app sends it to the server (send_message_to_driver) and the chat's list shows it.
 */
@RunWith(AndroidHostRunner::class)
class DriverChatJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theUserWritesToTheDriverOfTheirOrder() {
        val server = AndroidHost.server!!
        signIn("79990005566")
        try {
            startSignedIn()
            val created = placeOrder("Nevsky 1", "Nevsky 100")
            val intent = GarlaLiaActivity.createIntent(app, server.state.cities.first().id, created.orderId, "1")
            val chat = Robolectric.buildActivity(GarlaLiaActivity::class.java, intent).setup().get()
            val list = chat.findViewById<RecyclerView>(R.id.messages_list)
            val input = chat.findViewById<EditText>(R.id.message_edit_text)
            waitFor("the chat's first load") { input.isShown }

            input.setText("I am at the entrance")
            chat.findViewById<View>(R.id.send_button).performClick()

            // The plain-form layout leaves the list no height on this host: it is laid out at the screen's size to read its rows.
            fun rows(): List<String> {
                val screen = chat.window.decorView
                list.measure(View.MeasureSpec.makeMeasureSpec(screen.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.height, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, screen.width, screen.height)
                return texts(list)
            }
            waitFor("the message in the chat's list", { " (shown: ${rows()})" }) { "I am at the entrance" in rows() }
            waitFor("the message on the server") { server.state.driverChatOf(created.orderId).isNotEmpty() }
            val kept = server.state.driverChatOf(created.orderId).single()
            assertEquals("I am at the entrance", kept.text)
            assertEquals(false, kept.fromDriver)
            assertEquals("", input.text.toString())
        } finally {
            app.authInteractor.logout()
        }
    }
}
