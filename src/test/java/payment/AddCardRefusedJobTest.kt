/*
 * Drives the add-card flow up to the bank's page and posts a form whose expiry month is 13, which
 * is not a real month. It then hands the returned URL to the web view's client. The checks are a
 * cancelled result carrying an error, no stored card and no listed card.
 */
package payment

import android.app.Activity
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.feature.payments.entity.AddPaymentError
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import payment.PaymentSteps.addWayToPay
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.texts
import start.JobSteps.waitFor

/** A card that the bank's form refuses (no expiry month): the add-card screen closes with the error, and no card is linked. */
@RunWith(AndroidHostRunner::class)
@Config(qualifiers = "h1000dp")
class AddCardRefusedJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aCardTheBankRefusesClosesTheScreenWithItsError() {
        try {
            val payments = addWayToPay("79990006678", R.string.payment_type_card)
            // Builds the add screen straight from the intent that the payments screen recorded for
            // a result.
            val screen = Robolectric.buildActivity(AddCardActivity::class.java, shadowOf(payments).nextStartedActivityForResult.intent).setup().get()
            val web = screen.findViewById<WebView>(R.id.web_view)
            waitFor("the bank's page") { shadowOf(web).lastLoadedUrl != null }
            val form = FormBody.Builder().add("pan", "4111 1111 1111 1234").add("holder", "ANNA").add("exp", "13/30").build()
            // The form is posted with OkHttp to the page's URL, and the reply's JSON gives the
            // "url" value.
            val back = OkHttpClient().newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl).post(form).build()).execute()
                .use { JSONObject(it.body!!.string()).getString("url") }
            // Calling onPageStarted plays the browser reaching that URL, and the screen reacts by
            // finishing.
            shadowOf(web).webViewClient.onPageStarted(web, back, null)
            waitFor("the add-card screen closing") { screen.isFinishing }
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
            // The !! makes the test fail when the error extra is missing.
            val error = shadowOf(screen).resultIntent.getParcelableExtra<AddPaymentError>("extra_add_payment_error")!!
            assertEquals(app.getString(R.string.add_card_error), error.errorText)
            // all() also holds when no user has an entry at all.
            assertTrue(AndroidHost.server!!.state.bankCards.values.all { it.isEmpty() })
            val list = payments.findViewById<RecyclerView>(R.id.payment_types_recycler)
            // The list is read once, after the screen has finished, with no wait.
            assertTrue(texts(list).none { "1234" in it })
        } finally {
            app.authInteractor.logout()
        }
    }
}
