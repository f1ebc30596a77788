/*
 * Walks, under Robolectric, from the main screen's menu to the about screen, its bottom sheet and
 * the feature toggle panel, then turns the in-app updates toggle off and checks that the change is
 * stored. The phone is added to the host server's testers before sign-in, and the test waits until
 * the about screen's user repository reports special rights before it taps the entry. Each
 * fragment is looked up by type in the owning child fragment manager, with the main looper idled
 * after a tap so that the transaction has run.
 */
package about

import android.os.Looper
import app.di3.getFragmentProviders
import app.about.di.AboutDependencies
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.featureflags2.DebugFeatureToggle
import app.featureflags2.isInAppUpdatesEnabled
import app.featuretoggle.ui.ToggleManagementFragment
import app.torsatro.TorsaTroApplication
import app.wiring2.AboutBottomSheet
import app.wiring2.NewFeatureTogglePanel
import com.zennomex.R
import com.zennomex.feature.about.presentation.AboutActivity
import com.zennomex.feature.about.presentation.AboutFragment
import com.zennomex.presentation.main.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.openMenu
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/** A tester opens about from the menu; its special-rights entry opens the sheet, the sheet the feature toggles. */
@RunWith(AndroidHostRunner::class)
class FeatureToggleJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aTesterTurnsAToggleOffFromAbout() {
        // The number must be in the server's tester set before signIn so that the rights come back
        // with the settings; !! fails at once if no host server is running.
        AndroidHost.server!!.state.testers += "79990007792"
        signIn("79990007792")
        try {
            // With the choreographer paused, frames advance only when the test runs the clock.
            ShadowChoreographer.setPaused(true)
            val screen = Robolectric.buildActivity(MainActivity::class.java, startSignedIn()).setup().get()
            val menuRows = openMenu(screen)
            row(menuRows, app.getString(R.string.menu_about)).performClick()
            val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            val aboutFragment = about.supportFragmentManager.fragments.filterIsInstance<AboutFragment>().single()
            val rights = (aboutFragment.getFragmentProviders()[AboutDependencies::class.java] as AboutDependencies).getUserRepository()
            // Rights arrive asynchronously, so the test waits for them before tapping the entry
            // that depends on them.
            waitFor("the tester's rights from the settings") { rights.hasSpecialRights() }
            about.findViewById<View>(R.id.tvAboutSubscribeToOurChats).performClick()
            // Idling runs the pending fragment transaction; single() then throws if the sheet is
            // missing or appears twice.
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = aboutFragment.childFragmentManager.fragments.filterIsInstance<AboutBottomSheet>().single()
            sheet.requireView().findViewById<View>(R.id.toggleButton).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val panel = aboutFragment.childFragmentManager.fragments.filterIsInstance<NewFeatureTogglePanel>().single()
            val toggles = panel.childFragmentManager.fragments.filterIsInstance<ToggleManagementFragment>().single()
            val list = toggles.requireView().findViewById<RecyclerView>(R.id.toggleList)
            // This confirms that the toggle starts on, so the later false proves that the click
            // changed it.
            assertTrue(DebugFeatureToggle(app).isInAppUpdatesEnabled)
            row(list, "In app updates").findViewById<View>(R.id.offButton).performClick()
            assertFalse(DebugFeatureToggle(app).isInAppUpdatesEnabled) // kept in the toggle store's preferences
            assertFalse(toggles.featureToggle.isInAppUpdatesEnabled) // and the app's store reads it
            // The filter takes text that is no regular expression, such as a lone bracket, as plain text.
            val filter = toggles.requireView().findViewById<EditText>(R.id.filterInput)
            filter.setText("(")
            filter.setText("")
            // After the filter is cleared the row has to be listed again; row() throws if it is
            // not.
            row(list, "In app updates")
        } finally {
            // Logout runs even when an assertion fails, so the signed-in state does not carry over
            // to other tests.
            app.authInteractor.logout()
        }
    }

    private fun row(list: RecyclerView, text: String): View {
        // Measuring at a fixed 1080 px width and up to 4000 px of height makes the list attach its
        // rows as children, and rows below that height are not attached, so they cannot be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // first() throws NoSuchElementException when no attached row contains the text, which
        // fails the test.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }
}
