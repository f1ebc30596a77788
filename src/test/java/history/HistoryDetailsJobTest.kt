package history

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoActivity
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Month
import java.time.Year
import java.time.format.TextStyle
import java.util.Locale
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.placeOrder
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * A tap on a past order's card in the history opens the order's details screen, which shows the order that the server
 * keeps: the card and the details show the same date and price. The card's tap waits for its map's snapshot (native graphics, as in HistoryJobTest).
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

            // The card shows the order's month (from its date, as the app sent it: today, in this year) and its price.
            val order = AndroidHost.server!!.state.orders.single { it.id == created.orderId }.json
            val date = order.getString("d")
            assertEquals(Year.now().toString(), date.take(4))
            val month = Month.of(date.substring(5, 7).toInt()).getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault())
            assertEquals(month, history.findViewById<TextView>(R.id.date_stamp_text).text.toString())
            val cost = history.findViewById<TextView>(R.id.order_history_cost).text.toString()
            assertTrue(cost, order.getInt("p") > 0 && cost.contains(order.getInt("p").toString()))
            val time = history.findViewById<TextView>(R.id.order_history_date).text.toString()
            history.findViewById<View>(R.id.item_order_history_card_content).performClick()
            var started: Intent? = null
            waitFor("the details screen's start") { started = shadowOf(history).nextStartedActivity; started != null }
            assertEquals(HistoryOrderInfoActivity::class.java.name, started!!.component!!.className)
            val details = Robolectric.buildActivity(HistoryOrderInfoActivity::class.java, started).setup().get()
            val screen = { texts(details.window.decorView) }
            waitFor("the order's details", { " (the screen shows ${screen()})" }) { screen().any { it.contains("Fontanka 90") } }
            assertTrue(screen().containsAll(listOf(time, cost)))
        } finally {
            app.authInteractor.logout()
        }
    }

    /** A past order that the server keeps with a car (brand "am", model "ad", color "ac") and no driver: its details show the car. */
    @Test
    fun aPastOrderWithACarButNoDriverShowsTheCar() {
        signIn("79990005588")
        try {
            startSignedIn()
            // Not the other case's addresses: the app keeps the last user's history list until the new one loads.
            val created = placeOrder("Gorokhovaya 4", "Fontanka 92")
            AndroidHost.server!!.state.orders.single { it.id == created.orderId }.apply {
                json.put("s", 2).put("am", "Kia").put("ad", "Rio").put("ac", "white"); open = false
            }
            val history = Robolectric.buildActivity(HistoryOrdersActivity::class.java, HistoryOrdersActivity.createIntent(app)).setup().get()
            waitFor("the past order's card") { texts(history.window.decorView).any { it.contains("Gorokhovaya 4") } }
            history.findViewById<View>(R.id.item_order_history_card_content).performClick()
            var started: Intent? = null
            waitFor("the details screen's start") { started = shadowOf(history).nextStartedActivity; started != null }
            val details = Robolectric.buildActivity(HistoryOrderInfoActivity::class.java, started).setup().get()
            waitFor("the order's details") { texts(details.window.decorView).any { it.contains("Fontanka 92") } }
            val car = details.findViewById<View>(R.id.driver_and_car_details)
            assertTrue("the car's details ${texts(car)}, shown: ${car.isShown}", car.isShown && texts(car).any { it.contains("Kia Rio") })
        } finally {
            app.authInteractor.logout()
        }
    }
}
