package rating

import android.view.View
import android.widget.EditText
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.designsystem.stars.StarsComponent
import com.zennomex.feature.rating.presentation.activity.CommentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import start.AfterTripSteps.fragments
import start.AfterTripSteps.openPastOrder
import start.AfterTripSteps.started
import start.AfterTripSteps.views
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * Rating a past trip, as a user does it from the history: the order's details, its rate row, five stars on the rating
 * sheet, a comment on the comment screen that its "something else" row opens, then the sheet's send button; the
 * server keeps the rating with the comment. The card's tap waits for its map's snapshot (native graphics).
 */
@RunWith(AndroidHostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RatingJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theUserRatesAPastTripWithAComment() {
        val server = AndroidHost.server!!
        signIn("79990008899")
        try {
            val (orderId, details) = openPastOrder("Gorokhovaya 2", "Fontanka 90")
            val root = details.window.decorView
            waitFor("the rate button") { details.findViewById<View>(R.id.rate_order)?.isShown == true }
            details.findViewById<View>(R.id.rate_order).performClick()
            val sheet = { views(fragments(details.supportFragmentManager).firstOrNull { it.tag == "tag_rating_dialog" }?.view, root) }
            waitFor("the stars") { sheet().filterIsInstance<StarsComponent>().firstOrNull()?.childCount == 5 }
            sheet().filterIsInstance<StarsComponent>().first().getChildAt(4).performClick()
            // The list's last row: "something else", the comment.
            val list = { sheet().filterIsInstance<RecyclerView>().first { it.adapter is rating.list2.RatingListAdapter } }
            waitFor("the comment row") { list().adapter!!.itemCount > 3 }
            list().findViewHolderForAdapterPosition(list().adapter!!.itemCount - 1)!!.itemView.performClick()
            val comment = Robolectric.buildActivity(CommentActivity::class.java, started(details)).setup().get()
            waitFor("the comment field") { comment.findViewById<EditText>(R.id.rating4_comment_edit_text) != null }
            comment.findViewById<EditText>(R.id.rating4_comment_edit_text).setText("Smooth ride")
            val send = { views(comment.window.decorView, comment.window.decorView).firstOrNull { it.id == app.resources.getIdentifier("action_bar_send_menu_item_text_view", "id", app.packageName) } }
            waitFor("the send button", { " ${texts(comment.window.decorView)}" }) { send() != null }
            send()!!.performClick()
            waitFor("the comment screen to close") { comment.isFinishing }
            // Back on the sheet, the user sends the rating: the server keeps the stars and the comment.
            sheet().first { it.id == R.id.next_button }.performClick()
            waitFor("the rating on the server", { " ${server.unhandled}" }) { server.state.ratings[orderId] != null }
            assertEquals(5f, server.state.ratings[orderId]!!.stars)
            assertTrue(server.state.ratings[orderId]!!.note, "Smooth ride" in server.state.ratings[orderId]!!.note)
        } finally {
            app.authInteractor.logout()
        }
    }
}
