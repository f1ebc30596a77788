package history

import android.content.Intent
import android.view.View
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoActivity
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.placeOrder
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * A tap on a past order's card in the history opens the order's details screen, which shows the order that the server
 * keeps. The card's tap waits for its map's snapshot (native graphics, as in HistoryJobTest).
 */
@RunWith(AndroidHostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryDetailsJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aTapOnAPastOrdersCardOpensItsDetails() {
        signIn("79990005577")
        try {
            startSignedIn()
            val created = placeOrder("Gorokhovaya 2", "Fontanka 90")
            AndroidHost.server!!.state.orders.single { it.id == created.orderId }.apply { json.put("s", 2); open = false }
            val history = Robolectric.buildActivity(HistoryOrdersActivity::class.java, HistoryOrdersActivity.createIntent(app)).setup().get()
            waitFor("the past order's card") { texts(history.window.decorView).any { it.contains("Gorokhovaya 2") } }

            history.findViewById<View>(R.id.item_order_history_card_content).performClick()
            var started: Intent? = null
            waitFor("the details screen's start") { started = shadowOf(history).nextStartedActivity; started != null }
            assertEquals(HistoryOrderInfoActivity::class.java.name, started!!.component!!.className)
            val details = Robolectric.buildActivity(HistoryOrderInfoActivity::class.java, started).setup().get()
            val screen = { texts(details.window.decorView) }
            waitFor("the order's details", { " (the screen shows ${screen()})" }) { screen().any { it.contains("Fontanka 90") } }
        } finally {
            app.authInteractor.logout()
        }
    }
}
