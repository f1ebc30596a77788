package payment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.payments.solbedor.PreparingOrderPaymentsDialog
import app.pricing.PricingState
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import order.TariffPanelSteps
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.texts
import start.JobSteps.waitFor
import tgf.core.constants.PaymentType

/**
 * The prepaid order's payments dialog: the tariff panel's payment widget opens PreparingOrderPaymentsDialog, which lists the
 * user's ways to pay; the card tapped there closes it, and the order that the panel's button sends is paid with it.
 */
@RunWith(AndroidHostRunner::class)
@Config(qualifiers = "h1000dp") // a tall screen: every way to pay is in the dialog's view
class PreparingOrderPaymentsDialogJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theTariffPanelsPaymentWidgetChangesTheWayToPay() {
        val phone = "79990007788"
        val main = TariffPanelSteps.toTariffPanel(phone) as FragmentActivity
        try {
            val state = AndroidHost.server!!.state
            state.cardsOf(state.users[phone]!!.id) += ServerState.BankCard("c7", "", "Visa 4242", "ANNA", 12, 2030)
            main.findViewById<View>(R.id.order_payment_item).performClick()
            fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
            fun dialog() = all(main.supportFragmentManager.fragments).filterIsInstance<PreparingOrderPaymentsDialog>().firstOrNull()
            var card: View? = null
            waitFor("the card in the payments dialog", { " in ${texts(dialog()?.view)}" }) {
                val list = dialog()?.view?.findViewById<RecyclerView>(R.id.payment_types_recycler)
                card = list?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { row -> "4242" in texts(row).joinToString() } }
                card != null
            }
            card!!.findViewById<View>(R.id.payment_item).performClick()
            waitFor("the dialog closed") { dialog() == null }
            // The new way to pay prices the draft again; the panel's button waits for that price (a price that stays).
            var priced = 0
            waitFor("the price with the card") { if (app.preparingOrderInteractor.calculation.stateValue is PricingState.OkState) ++priced >= 20 else { priced = 0; false } }
            val order = TariffPanelSteps.order(main, phone)
            assertEquals(PaymentType.CARD.internalId, order.json.getInt("t"))
        } finally {
            app.authInteractor.logout()
        }
    }
}
