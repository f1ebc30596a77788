/*
 * Opens the profile for a user signed in against the test server and checks that it shows the
 * user's phone and the e-mail that was set on the server after sign-in. It polls by hand: up to
 * 100 rounds of idling the main looper and sleeping 50 ms, about five seconds, until the e-mail
 * field fills in.
 */
package profile

import android.os.Looper
import android.widget.TextView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn

/** The profile as the app opens it (MainActivity.openProfile's intent) for a signed-in user. */
@RunWith(AndroidHostRunner::class)
class ProfileJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aSignedInUserSeesTheirPhoneAndTheEmailTheServerKeeps() {
        val auth = (app as TorsaTroApplication).authInteractor
        val phone = "79990003344"
        val state = AndroidHost.server!!.state
        signIn(phone)
        // The e-mail is set only after signIn, so the profile can show it only by reading the
        // server's current user.
        state.users[phone]!!.email = "anna@example.com"
        try {
            val profile = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.createIntent(app)).setup().get()
            // A field is either a TextView or a row whose title TextView holds the text; the
            // result is null when the view or its text is missing.
            fun shown(id: Int) = profile.findViewById<android.view.View>(id)?.let {
                (if (it is TextView) it else it.findViewById<TextView>(R.id.title))?.text?.toString()
            }
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (shown(R.id.user_email) == "anna@example.com") break
                Thread.sleep(50)
            }
            assertEquals("anna@example.com", shown(R.id.user_email))
            // Only the digits are compared, so any formatting of the shown number is ignored.
            assertEquals(phone, shown(R.id.profile_phone)?.filter { it.isDigit() })
        } finally {
            auth.logout() // the app's graph outlives the test (a static holder)
        }
    }
}
