/*
 * Signs a test user in, opens a past order whose server record carries the receipt flag, taps the
 * receipt row in its details and checks that the app's web view loads the fiscal ticket from the
 * test server. openPastOrder returns both the order's id, used to build the expected URL, and the
 * details view that the row is looked up in. Robolectric builds WebViewActivity from the intent
 * that started(details) gives. The sign-out in finally runs even when an assertion fails.
 */
package history

import android.view.View
import android.webkit.WebView
import com.zennomex.core.customtabs.WebViewActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import start.AfterTripSteps.openPastOrder
import start.AfterTripSteps.started
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.waitFor

/** A past order with a fiscal receipt (the server's flag w2 bit 20): its details' receipt row opens the server's fiscal ticket. */
@RunWith(AndroidHostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReceiptJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aPastOrdersReceiptRowOpensItsFiscalTicket() {
        val server = AndroidHost.server!!
        signIn("79990004433")
        try {
            // The lambda sets w2 to 1 shl 20, which is 1048576, with only bit 20 set.
            val (orderId, details) = openPastOrder("Nevsky Prospekt 28", "Sadovaya 12") { put("w2", 1L shl 20) }
            // Kept as a lambda so each poll looks the row up again, because it may not be inflated
            // when the test first checks.
            val receipt = { details.findViewById<View>(R.id.order_receipt) }
            // isShown is true only when the row and all its ancestors are visible, and a missing
            // row gives null, so waitFor keeps polling.
            waitFor("the receipt row") { receipt()?.isShown == true }
            receipt().performClick()
            // No browser here: the ticket opens in the app's web view.
            val page = Robolectric.buildActivity(WebViewActivity::class.java, started(details)).setup().get()
            val web = { shadowOf(page.findViewById<WebView>(R.id.web_view)) }
            waitFor("the ticket loaded") { web().lastLoadedUrl != null }
            // This is an exact match on scheme, host, HTTPS port, path and the order id, so any
            // extra query parameter would fail it.
            assertEquals("https://${server.host}:${server.httpsPort}/ofd_ticket?order_id=$orderId", web().lastLoadedUrl)
        } finally {
            app.authInteractor.logout()
        }
    }
}
