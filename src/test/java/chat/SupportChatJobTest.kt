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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import start.AfterTripSteps.openPastOrder
import start.AfterTripSteps.started
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * A past order's support row, in its details, opens the support chat: the user's message goes to the support service
 * (sync_chat), which keeps it, and the operator's reply comes with the answer to the user's next message or the chat's
 * next sync; the chat's list shows each message once, with the time it was sent at.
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
            // Two messages before the chat's next sync (5 s after its sign-in): the answer to the second brings the
            // operator's reply to the first, the sync the reply to the second.
            val sent = listOf("I left my umbrella in the car", "It is a black one")
            for ((i, text) in sent.withIndex()) {
                input.setText(text)
                chat.findViewById<View>(R.id.send_button).performClick()
                // The answer's sync point is the message's id on the server, 1 and then 3 (the reply took 2).
                waitFor("the message's answer") { held("lastMessageId") == 2 * i + 1 }
                Thread.sleep(1_100) // the user types (the send button takes one tap a second)
            }
            val reply = server.state.supportReply!!
            // The rows that the user sees: the list's end, then its start when scrolled back; each message once.
            fun rows() = texts(list).filter { it in sent || it == reply }
            waitFor("both replies at the list's end", { " (shown: ${texts(list)})" }) { rows() == listOf(reply, sent[1], reply) }
            val kept = server.state.supportChats.values.single()
            assertEquals(listOf(sent[0] to false, reply to true, sent[1] to false, reply to true), kept.map { it.text to it.fromOperator })
            // The last reply shows the time that it was sent at, in the device's time zone.
            val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(kept.last().time))
            assertTrue("the last reply at $time: ${texts(list)}", texts(list).last { it.isNotEmpty() }.endsWith(time))
            list.scrollToPosition(0) // the user scrolls back
            waitFor("the first message, scrolled back to") { sent[0] in rows() }
            assertEquals(listOf(sent[0], reply, sent[1]), rows().take(3))
        } finally {
            app.authInteractor.logout()
        }
    }
}
