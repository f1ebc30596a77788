/*
 * Reaches the payments screen through PaymentSteps.addWayToPay and takes the add screen it asked
 * to start for a result. It then builds that screen from the recorded intent, fills its four
 * inputs and saves. The result is checked in three places: the screen's result code, the server's
 * stored business card and the payments list. Logout runs in finally, so the signed-in user never
 * carries over to the next test.
 */
package payment

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.designsystem.textinput.TextInputComponent
import com.zennomex.feature.payments.presentation.addbusiness.AddBusinessActivity
import org.junit.Assert.assertEquals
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

/**
 * A business account added from the menu: payments, the add button, the business account in the ways-to-add sheet, then
 * the company's form (INN, account, company name, code word) saved; the screen closes and the payments list shows the account by its number.
 */
@RunWith(AndroidHostRunner::class)
@Config(qualifiers = "h1000dp")
class AddBusinessJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aBusinessAccountSavedOnItsFormIsListed() {
        try {
            val payments = addWayToPay("79990006688", R.string.payment_type_business_card)
            // Robolectric records a started activity instead of launching it, and this call takes
            // that record, so it is read only once.
            val adding = shadowOf(payments).nextStartedActivityForResult
            assertEquals(AddBusinessActivity::class.java.name, adding.intent.component?.className)
            val screen = Robolectric.buildActivity(AddBusinessActivity::class.java, adding.intent).setup().get()
            // The text is set straight on the component rather than typed, and every field is set
            // before save is tapped.
            fun field(id: Int, text: String) { screen.findViewById<TextInputComponent>(id).text = text }
            field(R.id.first_field, "7701234567")
            field(R.id.second_field, "40702810900000001234")
            field(R.id.third_field, "Acme")
            field(R.id.fourth_field, "word")
            val save = screen.findViewById<View>(R.id.save_button)
            // The click waits until the save button is attached to the window.
            waitFor("the business screen in its window") { save.isAttachedToWindow }
            save.performClick()
            waitFor("the business screen closing") { screen.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
            // The double single() fails unless exactly one user holds exactly one business card.
            assertEquals("Acme", AndroidHost.server!!.state.businessCards.values.single().single().companyName)
            val list = payments.findViewById<RecyclerView>(R.id.payment_types_recycler)
            // The list is matched by the account number, not by the company name.
            waitFor("the business account in the list", { " in ${texts(list)}" }) { texts(list).any { "40702810900000001234" in it } }
        } finally {
            app.authInteractor.logout()
        }
    }
}
