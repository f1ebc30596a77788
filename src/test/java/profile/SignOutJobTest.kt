/*
 * Signs a user in and starts the app, so that its push token reaches the test server, then logs
 * out through the profile's confirm dialog and follows the restart. After "Yes", the profile
 * starts the next activity, the session must no longer be authorized, and the server must drop the
 * token. The restart intent is then built into its activity, and the next screen that activity
 * starts must be the auth screen. Each step waits through waitFor, because the server calls and
 * the screen changes finish while the looper runs.
 */
package profile

import android.app.Activity
import android.content.Intent
import android.view.View
import app.profile2.ProfileFragment
import app.core.mvp.CurtainIds
import app.torsatro.TorsaTroApplication
import com.google.firebase.messaging.FirebaseMessaging
import com.zennomex.R
import com.zennomex.presentation.profile.ProfileActivity
import dialog.InfoDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.waitFor

/** "Log out" in the profile (ProfileFragment's confirm dialog → ProfilePresenter → the graph's logout). */
@RunWith(AndroidHostRunner::class)
class SignOutJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aSignedInUserWhoLogsOutIsSentToSignInOnTheNextStart() {
        signIn("79990005566")
        val user = AndroidHost.server!!.state.users["79990005566"]!!
        try {
            // The app's push token (Firebase messaging, with the device's Play services) goes to the server once the
            // signed-in user's app is in the foreground
            val token = FirebaseMessaging.getInstance().token.result
            startSignedIn()
            waitFor("the push token's registration (set_user_gcm)") { token in user.pushTokens }
            val profile = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.createIntent(app)).setup().get()
            // single() fails the test if the profile holds no ProfileFragment, or more than one.
            val screen = profile.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
            profile.findViewById<View>(R.id.logout_button).performClick()
            var confirm: InfoDialogFragment? = null
            waitFor("the logout confirmation") {
                // The confirmation is a child of the ProfileFragment, so it is looked up in that
                // fragment's own manager rather than the activity's.
                confirm = screen.childFragmentManager.fragments.filterIsInstance<InfoDialogFragment>().firstOrNull(); confirm != null
            }
            confirm!!.requireView().findViewById<View>(CurtainIds.positiveButton).performClick() // "Yes"
            var restart: Intent? = null
            // The restart intent is read from the profile's shadow, because the profile is the
            // activity that started it.
            waitFor("the app's restart") { restart = shadowOf(profile).nextStartedActivity; restart != null }
            assertFalse(app.authInteractor.isAuthorized())
            waitFor("the push token's removal (del_user_gcm)") { token !in user.pushTokens }

            @Suppress("UNCHECKED_CAST")
            val splash = Robolectric.buildActivity(Class.forName(restart!!.component!!.className) as Class<Activity>, restart).setup().get()
            var next: Intent? = null
            // A signed-out start must lead to the auth screen, checked by the class name that the
            // intent carries.
            waitFor("the start's next screen") { next = shadowOf(splash).nextStartedActivity; next != null }
            assertEquals("com.zennomex.presentation.auth.AuthActivity", next!!.component?.className)
        } finally {
            app.authInteractor.logout() // the app's graph outlives the test (a static holder)
        }
    }
}
