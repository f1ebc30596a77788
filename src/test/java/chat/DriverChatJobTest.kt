package chat

import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.placeOrder
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor
import java.time.Duration

/**
 * During an order the user opens the chat with its driver (the intent DriverChatAction starts), types two messages and
 * sends them: the app sends each to the server (send_message_to_driver) and the chat's list shows both.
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

            // The list as the chat's window lays it out at the screen's size: the rows that the user sees.
            fun rows(): List<String> = texts(list)
            val sent = listOf("Please call when you arrive", "I have a large suitcase")
            for (text in sent) {
                Thread.sleep(1_100) // the user types (the send button takes one tap a second)
                input.setText(text)
                chat.findViewById<View>(R.id.send_button).performClick()
                waitFor("the message in the chat's list", { " (shown: ${rows()})" }) { text in rows() }
            }
            waitFor("both messages on the server") { server.state.driverChatOf(created.orderId).size == 2 }
            assertEquals(sent, server.state.driverChatOf(created.orderId).map { it.text })
            assertEquals(listOf(false, false), server.state.driverChatOf(created.orderId).map { it.fromDriver })
            // A moment after a message shows, the chat scrolls to it (BaseChatFragment.scrollToBottom); the user scrolls
            // back once the list has come to rest there.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            waitFor("the list at rest") { list.scrollState == RecyclerView.SCROLL_STATE_IDLE }
            list.scrollToPosition(0) // the user scrolls back
            waitFor("the first message, scrolled back to", { " (shown: ${rows()}, count ${list.adapter?.itemCount})" }) { sent[0] in rows() }
            assertEquals("", input.text.toString())
        } finally {
            app.authInteractor.logout()
        }
    }
}
