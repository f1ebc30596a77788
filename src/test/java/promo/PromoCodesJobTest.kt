/*
 * Walks the promo codes screen that the main menu's discount card opens. The server starts with
 * two codes, but only p1 is in the user's list. The list must show p1, and a tap must show its
 * info; back from the add screen must bring the list back. Typing NEW25 must then add p2 to the
 * user's codes on the server and show its info over a list that now holds it. The list, the info
 * dialog and the add screen are looked up afresh in the activity's fragment manager on every
 * check, so each wait sees the current fragments.
 */
package promo

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import promocode.PromoCodeFragment
import promocodes.ui.PromoCodesFragment
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.openMenu
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The promo codes screen as the menu's discount card opens it (app.menusheet.MenuFragment.openPromoCodes): the list
 * shows the codes the server keeps for the user, a tap opens a code's info, and back on the add screen shows the list
 * again, a code typed there is sent and opened over the list, and back on the list closes the screen.
 */
@RunWith(AndroidHostRunner::class)
class PromoCodesJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication


    @Test
    fun aUserSeesTheirCodesOpensOneAndAddsAnother() {
        val state = AndroidHost.server!!.state
        val phone = "79990007788"
        signIn(phone)
        val kept = ServerState.PromoCode("p1", "SPB", "100", "Ride to the airport", 0, 150)
        val issued = ServerState.PromoCode("p2", "NEW", "25", "Welcome", 1, 10)
        state.promoCodes += listOf(kept, issued)
        // Only kept goes in the user's list; issued exists on the server so that it can be found
        // by the code typed later.
        state.userPromoCodes[state.users[phone]!!.id] = CopyOnWriteArrayList(listOf(kept))
        try {
            // From the main screen's menu: its discount card opens the promo codes.
            val screen = Robolectric.buildActivity(MainActivity::class.java, startSignedIn()).setup().get()
            openMenu(screen).let { screen.findViewById<View>(R.id.discount_data_card).performClick() }
            val activity = Robolectric.buildActivity(CouponsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            val fm = activity.supportFragmentManager
            // Several PromoCodesFragments can be in the manager, so the last one whose view is
            // shown is read.
            fun list() = fm.fragments.filterIsInstance<PromoCodesFragment>().lastOrNull { it.view?.isShown == true }?.view?.findViewById<RecyclerView>(R.id.coupons_list)
            // The info dialog is found by its tag, and the result is null while none is open.
            fun info() = fm.findFragmentByTag("tag_info_dialog") as DialogFragment?

            waitFor("the kept code in the list", { " in ${texts(list())}" }) { "Ride to the airport" in texts(list()) }
            // The row is found by its text rather than its position, so other rows in the list do
            // not matter.
            val row = (0 until list()!!.childCount).map { list()!!.getChildAt(it) }.first { "Ride to the airport" in texts(it) }
            row.performClick()
            waitFor("the kept code's info") { "SPB100" in texts(info()?.view) }
            // The dialog is dismissed first, so the back press that follows goes to the add screen
            // and not to the dialog.
            info()!!.dismiss()

            fun add() = fm.fragments.filterIsInstance<PromoCodeFragment>().singleOrNull()?.view
            activity.findViewById<View>(R.id.input_promocode).performClick()
            waitFor("the add screen") { add() != null }
            // Back from the add screen must show the list again, not close the activity.
            activity.onBackPressed()
            waitFor("the list again") { add() == null && "Ride to the airport" in texts(list()) }
            activity.findViewById<View>(R.id.input_promocode).performClick()
            waitFor("the add screen") { add() != null }
            val add = add()!!
            // The text is set directly on the field; the assertion below checks that the server
            // added issued (p2) for it.
            add.findViewById<TextView>(R.id.promo_code_edit_text).text = "NEW25"
            add.findViewById<View>(R.id.apply_promo_code_button).performClick()
            waitFor("the added code's info over the list", { " in ${texts(info()?.view)} ${texts(list())}" }) {
                "NEW25" in texts(info()?.view) && "Welcome" in texts(list())
            }
            // The order matters: the added code follows the kept one in the server's list.
            assertEquals(listOf("p1", "p2"), state.userPromoCodes[state.users[phone]!!.id]!!.map { it.id })
            info()!!.dismiss()
            activity.onBackPressed()
            // With the info dismissed and the list showing, back finishes the activity.
            assertTrue(activity.isFinishing)
        } finally {
            app.authInteractor.logout()
        }
    }
}
