package update

import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import app.torsatro.TorsaTroApplication
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import inappupdate.FlexibleUpdateFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.waitFor

/**
 * The in-app update as the main screen offers it: the store has a newer version (flexible update allowed), the main
 * screen shows the update dialog, and its update button starts the store's update flow (its confirmation shows).
 */
@RunWith(AndroidHostRunner::class)
@Config(shadows = [InAppUpdateJobTest.ShadowPlayStore::class])
class InAppUpdateJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    /** The device's store app (the host's part): Play's own test double of its update service, which the test sets. */
    @Implements(AppUpdateManagerFactory::class)
    class ShadowPlayStore {
        companion object {
            lateinit var store: FakeAppUpdateManager

            @JvmStatic
            @Implementation
            fun create(context: Context): AppUpdateManager = FakeAppUpdateManager(context).also { store = it }
        }
    }

    @Test
    fun theMainScreenOffersTheUpdateAndStartsTheStoresFlow() {
        signIn("79990006655")
        try {
            ShadowPlayStore.store.setUpdateAvailable(Int.MAX_VALUE)
            val main = startSignedIn()
            ShadowChoreographer.setPaused(true)
            val screen = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
            var dialog: DialogFragment? = null
            waitFor("the update dialog") {
                dialog = screen.supportFragmentManager.findFragmentByTag(FlexibleUpdateFragment.TAG) as DialogFragment?
                dialog?.view != null
            }
            dialog!!.requireView().findViewById<View>(R.id.button_update).performClick()
            waitFor("the store's update confirmation") { ShadowPlayStore.store.isConfirmationDialogVisible }
            waitFor("the update dialog closed") { dialog!!.isRemoving || !dialog!!.isAdded }
            assertTrue(ShadowPlayStore.store.isConfirmationDialogVisible)
        } finally {
            app.authInteractor.logout() // the app's graph outlives the test (a static holder)
        }
    }
}
