/*
 * Reaches the tariff panel through TariffPanelSteps.toTariffPanel and taps the entrance row. In
 * the sheet it types entrance 3 and presses done, then sends the order with
 * TariffPanelSteps.order. It checks the pickup's "p" field on the order that the server keeps. The
 * sheet is looked up across every fragment and each fragment's children, so it is found whichever
 * manager hosts it.
 */
package order

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.entrance.EntranceBottomSheet
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.AndroidHostRunner
import start.JobSteps.waitFor

/**
 * The pickup's entrance: on the tariff panel the entrance row opens its sheet (EntranceBottomSheet), the number typed
 * and done, and the order button sends the order whose pickup the server keeps with that entrance.
 */
@RunWith(AndroidHostRunner::class)
class EntranceJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theEntranceGoesWithTheOrder() {
        val phone = "79990003362"
        // The cast gives access to supportFragmentManager for the sheet lookup.
        val main = TariffPanelSteps.toTariffPanel(phone) as FragmentActivity
        try {
            waitFor("the entrance row") { main.findViewById<View>(R.id.entrance_button)?.isShown == true }
            main.findViewById<View>(R.id.entrance_button).performClick()
            fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
            var sheet: View? = null
            waitFor("the entrance sheet") {
                // The view is null until the sheet has inflated, and waitFor retries until it is
                // not.
                sheet = all(main.supportFragmentManager.fragments).filterIsInstance<EntranceBottomSheet>().firstOrNull()?.view
                sheet != null
            }
            sheet!!.findViewById<EditText>(R.id.entrance).setText("3")
            sheet!!.findViewById<View>(R.id.done_button).performClick()
            val order = TariffPanelSteps.order(main, phone)
            // Point 0 of the "a" array is the pickup, and its "p" is read as the string "3".
            assertEquals("3", order.json.getJSONArray("a").getJSONObject(0).getString("p"))
        } finally {
            app.authInteractor.logout()
        }
    }
}
