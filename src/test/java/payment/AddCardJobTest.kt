package payment

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import payment.PaymentSteps.addWayToPay
import start.AndroidHostRunner
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * A card added from the menu: payments, the add button, the bank card in the ways-to-add sheet, then the bank's form page
 * in the add-card screen's web view (its part played by the test: the card posted to the page, the page the bank
 * sends the browser to); the screen closes with the card linked, and the payments list shows it.
 */
@RunWith(AndroidHostRunner::class)
@Config(qualifiers = "h1000dp")
class AddCardJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aCardAddedOnTheBanksPageIsListed() {
        try {
            val payments = addWayToPay("79990006677", R.string.payment_type_card)
            val adding = shadowOf(payments).nextStartedActivityForResult
            val screen = Robolectric.buildActivity(AddCardActivity::class.java, adding.intent).setup().get()
            val web = screen.findViewById<WebView>(R.id.web_view)
            waitFor("the bank's page") { shadowOf(web).lastLoadedUrl != null }
            val form = FormBody.Builder().add("pan", "4111 1111 1111 1234").add("holder", "ANNA").add("exp", "12/30").build()
            val back = OkHttpClient().newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl).post(form).build()).execute()
                .use { JSONObject(it.body!!.string()).getString("url") }
            shadowOf(web).webViewClient.onPageStarted(web, back, null)
            waitFor("the add-card screen closing") { screen.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
            val list = payments.findViewById<RecyclerView>(R.id.payment_types_recycler)
            waitFor("the new card in the list", { " in ${texts(list)}" }) { texts(list).any { "1234" in it } }
        } finally {
            app.authInteractor.logout()
        }
    }
}
