package start

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.auth.AuthActivity
import com.zennomex.presentation.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sign-in by phone as a new user does it: the number, the code that the server sent by SMS, then the target screen. */
@RunWith(AndroidHostRunner::class)
class SignInTest {

    @Test
    fun aNewUserSignsInWithTheSmsCodeAndGoesOnToMain() {
        val app = RuntimeEnvironment.getApplication() as TorsaTroApplication
        val phone = "79990001122"
        val state = AndroidHost.server!!.state
        val auth = Robolectric.buildActivity(AuthActivity::class.java, AuthActivity.createIntent(app, Intent(app, MainActivity::class.java)))
            .setup().get()
        idleUntil("phone screen") { auth.findViewById<EditText>(R.id.phone_edit_text) }.run {
            performClick()
            setText(phone)
        }
        auth.findViewById<View>(R.id.promoCheck).performClick() // the agreement
        auth.findViewById<View>(R.id.button_next).performClick()
        val sms = idleUntil("code sent (get_user_code)") { state.lastCode(phone) }
        idleUntil("code screen") { auth.findViewById<EditText>(R.id.code_input) }.setText(sms)
        // Signed in, the app goes on to the referral-code screen (CodeViewModel: the local 2GIS map flag); no code here.
        idleUntil("referral-code screen") { auth.findViewById<View>(R.id.buttonNoCode) }.performClick()
        val target = idleUntil("target started") { shadowOf(auth).nextStartedActivity }
        try {
            assertEquals(MainActivity::class.java.name, target.component?.className)
            assertEquals(state.users[phone]!!.id, app.authInteractor.getStoredTimestamp()) // the server's user id, kept
        } finally {
            app.authInteractor.logout() // the app's graph outlives the test (a static holder)
        }
    }

    /** Runs the main looper (its clock too, for the app's delays) until [value] is there. */
    private fun <T> idleUntil(what: String, value: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            Thread.sleep(50)
        }
        error("$what: not reached")
    }
}
