package history

import app.torsatro.TorsaTroApplication
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.placeOrder
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * A signed-in user's past order on the history screen: the order is made through the app's graph, the server closes
 * it (the trip is over), and the screen that the app's navigator opens for history lists it with its addresses. The
 * card's map makes its marker images (scaled, rotated bitmaps): Android's own graphics, not Robolectric's legacy ones.
 */
@RunWith(AndroidHostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aPastOrderIsListedInTheHistory() {
        val server = AndroidHost.server!!
        val phone = "79990005566"
        signIn(phone)
        try {
            startSignedIn()
            val created = placeOrder("Sadovaya 5", "Liteyny 40")
            // The trip is over on the server (the stand-in dispatches no driver): completed ("s" 2) and closed.
            server.state.orders.single { it.id == created.orderId }.apply { json.put("s", 2); open = false }

            val history = Robolectric.buildActivity(HistoryOrdersActivity::class.java, HistoryOrdersActivity.createIntent(app)).setup().get()
            val screen = { texts(history.window.decorView) }
            waitFor("the past order in the history list", { " (the screen shows ${screen()})" }) { screen().any { it.contains("Sadovaya 5") } }
        } finally {
            app.authInteractor.logout()
        }
    }
}
