/*
 * Chooses WB Pay through addWayToPay and checks only the extras of the screen that was asked to
 * start for a result. That screen is never built.
 */
package payment

import app.torsatro.TorsaTroApplication
import com.zennomex.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import payment.PaymentSteps.addWayToPay
import start.AndroidHostRunner

/** WB Pay in the ways-to-add sheet opens the add-card screen for the WB wallet. */
@RunWith(AndroidHostRunner::class)
@Config(qualifiers = "h1000dp")
class AddWbWalletJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun wbPayInTheWaysToAddOpensTheWbWalletForm() {
        try {
            val payments = addWayToPay("79990006679", R.string.payment_type_wb_pay)
            val extras = shadowOf(payments).nextStartedActivityForResult.intent.extras!!
            // getBoolean gives false when the key is absent, and the message lists the keys that
            // were present.
            assertTrue("the add-card screen for the WB wallet: ${extras.keySet().toList()}", extras.getBoolean("key_add_wb_wallet"))
        } finally {
            app.authInteractor.logout()
        }
    }
}
