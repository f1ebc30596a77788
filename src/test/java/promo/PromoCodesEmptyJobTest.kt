package promo

import android.view.View
import android.widget.ViewFlipper
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import promocodes.ui.PromoCodesFragment
import start.AndroidHostRunner
import start.JobSteps.openMenu
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.waitFor

/**
 * The promo codes screen of a user who has none, in a class of its own (the app's process, the class's sandbox, keeps
 * the codes that it loaded and the main screen's sheets of its first test): the list shows its no-codes text.
 */
@RunWith(AndroidHostRunner::class)
class PromoCodesEmptyJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aUserWithNoCodesSeesTheEmptyList() {
        signIn("79990007799")
        try {
            val screen = Robolectric.buildActivity(MainActivity::class.java, startSignedIn()).setup().get()
            openMenu(screen).let { screen.findViewById<View>(R.id.discount_data_card).performClick() }
            val activity = Robolectric.buildActivity(CouponsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            fun page() = activity.supportFragmentManager.fragments.filterIsInstance<PromoCodesFragment>().lastOrNull { it.view?.isShown == true }?.view
            // The server's empty list: the no-codes text (the flipper's child 1), not the loading spinner (child 3).
            waitFor("the no-codes text", { ", the flipper shows child ${page()?.findViewById<ViewFlipper>(R.id.view_flipper)?.displayedChild}" }) {
                page()?.findViewById<View>(R.id.discount_empty_state_text)?.isShown == true
            }
        } finally {
            app.authInteractor.logout()
        }
    }
}
