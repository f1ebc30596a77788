package chat

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import app.chat2.ChatHelper
import com.zennomex.presentation.chat.support.presenter.SupportChatPresenterImpl
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.chat.support.view.SupportChatFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import start.AfterTripSteps.openPastOrder
import start.AfterTripSteps.started
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * A past order's support row, in its details, opens the support chat: the user's message goes to the support service
 * (sync_chat), which keeps it, and the operator's reply comes with the chat's next sync; the chat's list shows both.
 */
@RunWith(AndroidHostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SupportChatJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theUserWritesToSupportAboutAPastOrder() {
        val server = AndroidHost.server!!
        server.state.supportReply = "We are looking into your trip"
        signIn("79990007711")
        try {
            val (_, details) = openPastOrder("Sadovaya 5", "Liteyny 20")
            waitFor("the support row") { details.findViewById<View>(R.id.order_history_right_button)?.isShown == true }
            details.findViewById<View>(R.id.order_history_right_button).performClick()
            val chat = Robolectric.buildActivity(SupportChatActivity::class.java, started(details)).setup().get()
            val list = chat.findViewById<RecyclerView>(R.id.messages_list)
            val input = chat.findViewById<EditText>(R.id.message_edit_text)
            // The app refuses a send (and drops its text) until its own sign-in to the support service has its answer,
            // which comes after the server keeps the token: wait for the app's token, not the server's.
            val helper = (chat.supportFragmentManager.fragments.filterIsInstance<SupportChatFragment>().single().presenter as SupportChatPresenterImpl).interactor
            fun held(name: String) = ChatHelper::class.java.getDeclaredField(name).apply { isAccessible = true }.get(helper)
            waitFor("the chat opened") { held("authPending") == false && held("token") != null && input.isShown }
            val sent = "I left my umbrella in the car"
            input.setText(sent)
            chat.findViewById<View>(R.id.send_button).performClick()
            waitFor("both messages in the chat's list", { " (shown: ${texts(list)})" }) {
                sent in texts(list) && server.state.supportReply in texts(list)
            }
            val kept = server.state.supportChats.values.single()
            assertEquals(listOf(sent to false, server.state.supportReply to true), kept.map { it.text to it.fromOperator })
        } finally {
            app.authInteractor.logout()
        }
    }
}
