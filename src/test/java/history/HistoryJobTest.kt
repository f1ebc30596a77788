package history

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import app.torsatro.TorsaTroApplication
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

/**
 * A signed-in user's past order on the history screen: the order is made through the app's graph, the server closes
 * it (the trip is over), and the screen that the app's navigator opens for history lists it with its addresses.
 */
@RunWith(AndroidHostRunner::class)
class HistoryJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aPastOrderIsListedInTheHistory() {
        val server = AndroidHost.server!!
        val phone = "79990005566"
        runBlocking {
            app.authInteractor.requestCode(phone, null, isRetry = false)
            app.authInteractor.signIn(phone, server.state.lastCode(phone)!!, null, false, false, null)
        }
        try {
            startSignedIn()
            val city = server.state.cities.first()
            val draft = app.solbeDorInteractor
            draft.createOrderFromArguments(
                listOf(AddressEntity.create(LatLng(city.lat, city.lng), "Sadovaya 5"), AddressEntity.create(LatLng(city.lat + 0.01, city.lng + 0.02), "Liteyny 40")),
                tariffId = 2
            )
            waitFor("the draft's price") { draft.calculation.currentCalculation?.findPrice(2, null) != null }
            val created = runBlocking { app.createOrderInteractor.confirmBusinessCardZalog(draft.solbeDor, null, false) }
            assertTrue(created.toString(), created.isOk)
            // The trip is over on the server (the stand-in dispatches no driver): completed ("s" 2) and closed.
            server.state.orders.single { it.id == created.orderId }.apply { json.put("s", 2); open = false }

            val history = Robolectric.buildActivity(HistoryOrdersActivity::class.java, HistoryOrdersActivity.createIntent(app)).setup().get()
            val screen = { texts(history.window.decorView) }
            waitFor("the past order in the history list", { " (the screen shows ${screen()})" }) { screen().any { it.contains("Sadovaya 5") } }
        } finally {
            app.authInteractor.logout()
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The launcher's start of a signed-in user, up to the main screen's intent (the start's loading is done then). */
    private fun startSignedIn() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        waitFor("the main screen") { shadowOf(activity).nextStartedActivity != null }
    }

    private fun waitFor(what: String, seen: () -> String = { "" }, done: () -> Boolean) {
        repeat(200) {
            // The clock moves on too, so the screen's frames (layout of the pager and the list) are drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        error("no $what${seen()}")
    }
}
