/*
 * Drives the app from the tariff panel through two sheets opened from the options modal's rows,
 * then checks the order that gets placed. Views are found in two ways. The sheets are found by
 * walking the fragment tree, and the done buttons by walking the window's view tree. Each step
 * waits for its view to appear before it clicks or types. After both sheets are confirmed, the
 * test clicks the modal's done button, reads the placed order's JSON and compares three fields. It
 * logs out whatever the outcome.
 */
package tariffs

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ordercomment2.OrderCommentFragment
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.designsystem.textinput.TextInputComponent
import order.TariffPanelSteps
import order.TariffPanelSteps.optionsRow
import passenger.add.dialog.AddPassengerBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.AndroidHostRunner
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * The options modal's comment and passenger rows: the comment typed on the comment sheet and another passenger's
 * phone and name set on the passenger sheet go with the order that the panel's button places; the server keeps both.
 */
@RunWith(AndroidHostRunner::class)
class OptionsCommentPassengerJobTest {
    /**
     * Only the finally block uses it, to log out.
     */
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theCommentAndThePassengerGoWithTheOrder() {
        val phone = "79990003391"
        val main = TariffPanelSteps.toTariffPanel(phone) as FragmentActivity
        try {
            // Lists each fragment in the list, then the descendants of each one in order, so [A
            // with child B] gives [A, B].
            fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
            // Polls until the first fragment of that class has a view holding the id. If the
            // fragment exists but its view has no such id yet, the polling keeps going.
            fun <T : View> sheet(of: Class<out Fragment>, id: Int): T {
                var v: T? = null
                waitFor("the ${of.simpleName}") { v = all(main.supportFragmentManager.fragments).firstOrNull { of.isInstance(it) }?.view?.findViewById(id); v != null }
                return v!!
            }
            // The curtain's footer holds the done button of the content that it shows.
            fun done(v: View = main.window.decorView): List<View> = (if (v.id == R.id.order_options_button && v.isShown) listOf(v) else emptyList()) +
                ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { done(g.getChildAt(it)) } } ?: emptyList())
            // Opens the comment sheet; the text fields below exist only after this click.
            optionsRow(main, "Options comment").performClick()
            sheet<EditText>(OrderCommentFragment::class.java, R.id.comment_text).setText("Call me")
            // Waits for a shown done button whose texts include "Common done", because the footer
            // may show it only after the sheet has appeared.
            waitFor("the comment's done button") { done().any { "Common done" in texts(it) } }
            done().first { "Common done" in texts(it) }.performClick()
            optionsRow(main, "Options passenger").performClick()
            // The phone and the name are typed into the component's inner EditText, not into the
            // component itself.
            sheet<TextInputComponent>(AddPassengerBottomSheet::class.java, R.id.phone_input).editText.setText("79991112233")
            sheet<TextInputComponent>(AddPassengerBottomSheet::class.java, R.id.name_input).editText.setText("Anna")
            sheet<View>(AddPassengerBottomSheet::class.java, R.id.confirm_button).performClick()
            // By this point the passenger sheet has been confirmed, so any shown done button will
            // do here.
            waitFor("the modal's done button") { done().isNotEmpty() }
            // Takes the last of the shown done buttons, in the order of the depth-first view walk.
            done().last().performClick()
            val order = TariffPanelSteps.order(main, phone)
            assertEquals("Call me", order.json.getString("order_note"))
            assertEquals("Anna", order.json.getString("cn"))
            // Only the digits are compared, so a stored value such as "+7 999 111-22-33" still
            // matches "79991112233".
            assertEquals("79991112233", order.json.getString("cp").filter { it.isDigit() })
        } finally {
            // Runs whether or not an assertion failed.
            app.authInteractor.logout()
        }
    }
}
