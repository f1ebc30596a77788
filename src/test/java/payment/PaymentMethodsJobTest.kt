package payment

import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AndroidHost
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.BankCardPayment
import start.AndroidHostRunner
import start.JobSteps.placeOrder
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * The payment methods screen as the menu's payments row opens it (app.menusheet.MenuFragment: PaymentsActivity with
 * PaymentsScreenArgs(false)): the user's ways to pay with the card the server keeps; the card tapped is chosen, and
 * the next order is paid with it.
 */
@RunWith(AndroidHostRunner::class)
@Config(qualifiers = "h1000dp") // a tall screen: every way to pay is in view
class PaymentMethodsJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aUserSeesTheirWaysToPayAndChoosesTheirCard() {
        val phone = "79990005566"
        signIn(phone)
        val state = AndroidHost.server!!.state
        state.cardsOf(state.users[phone]!!.id) += ServerState.BankCard("c1", "", "Visa 4242", "ANNA", 12, 2030)
        startSignedIn()
        try {
            val activity = Robolectric.buildActivity(PaymentsActivity::class.java, PaymentsActivity.createIntent(app, PaymentsScreenArgs(false))).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.payment_types_recycler)
            fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
            waitFor("the card in the list", { " in ${texts(list)}" }) { rows().any { "4242" in texts(it).joinToString() } }
            rows().first { "4242" in texts(it).joinToString() }.findViewById<android.view.View>(R.id.payment_item).performClick()
            waitFor("the card chosen") { (app.preparingOrderInteractor.preparingOrder.payment as? BankCardPayment)?.card?.id == "c1" }
            activity.finish()
            placeOrder("Home", "Work")
            assertEquals(PaymentType.CARD.internalId, state.orders.last().json.getInt("t"))
        } finally {
            app.authInteractor.logout()
        }
    }
}
