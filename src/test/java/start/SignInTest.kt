package start

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.designsystem.textinput.TextInputComponent
import com.zennomex.presentation.auth.AuthActivity
import com.zennomex.presentation.main.MainActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Sign-in by phone as a new user does it, in the forms the app offers: the number, the code, then the target screen. */
@RunWith(AndroidHostRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication
    private val state = AndroidHost.server!!.state
    private var screen: ActivityController<AuthActivity>? = null

    @After
    fun signOut() {
        screen?.pause()?.stop()?.destroy() // the sign-in's graph (AppComponentHolder's auth injector) goes with it
        state.captchaAfterRequests = 3
        state.authSettings.removeAll { !it.isDefault }
        app.authInteractor.logout() // the app's graph outlives the test (a static holder)
    }

    /**
     * One journey through each form:
     * the server asks for a captcha first, then sends the code by the robot's call (flash call: the caller's number ends
     * in the code); a code typed wrong is the code screen's error; the call signs the user in; the new user names the
     * user who invited it on the referral-code screen, then the target screen opens.
     */
    @Test
    fun aNewUserPassesTheCaptchaAWrongCodeAndTheRobotsCallThenNamesWhoInvitedIt() {
        val phone = "79990001122"
        val inviter = state.userFor("79990009900")
        state.captchaAfterRequests = 0
        // The server's flash-call setting, for no phone template of the app's (the app's own settings stay SMS).
        state.authSettings += ServerState.AuthSetting("1", 2, 477, 99, false, 4, 60)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE)
        val auth = enterPhone(phone)

        val captcha = idleUntil("captcha screen") { auth.findViewById<TextInputComponent>(R.id.text_field) }
        captcha.editText.setText(state.codes[phone]!!.captcha)
        auth.findViewById<View>(R.id.button_send).performClick() // get_user_code_captcha
        val code = idleUntil("code sent after the captcha") { state.lastCode(phone)?.takeIf { state.codes[phone]!!.captcha == null } }

        typeCode(auth, code.map { if (it == '9') '0' else it + 1 }.joinToString(""))
        val error = idleUntil("the wrong code's error") { auth.findViewById<TextView>(R.id.code_error_text).text?.toString()?.ifEmpty { null } }
        assertEquals(app.getString(R.string.authorization_confirmation_code_wrong_code), error)

        auth.sendBroadcast( // the robot calls from a number that ends in the code
            Intent("android.intent.action.PHONE_STATE").setPackage(app.packageName)
                .putExtra("state", TelephonyManager.EXTRA_STATE_RINGING).putExtra("incoming_number", "7495555$code")
        )
        idleUntil("referral-code screen") { auth.findViewById<EditText>(R.id.code_input)?.takeIf { auth.findViewById<View>(R.id.buttonNoCode) != null } }
            .setText(inviter.referralCode)
        assertEquals(MainActivity::class.java.name, idleUntil("target started") { shadowOf(auth).nextStartedActivity }.component?.className)
        assertEquals(state.users[phone]!!.id, app.authInteractor.getStoredTimestamp()) // the server's user id, kept
        assertEquals(inviter.referralCode, state.users[phone]!!.parentReferralCode)
    }

    /** The plain form, a second sign-in screen in the same process: the code that the server sent by SMS, typed. */
    @Test
    fun aNewUserSignsInWithTheSmsCode() {
        val phone = "79990003344"
        val auth = enterPhone(phone)
        typeCode(auth, idleUntil("code sent (get_user_code)") { state.lastCode(phone) })
        idleUntil("referral-code screen") { auth.findViewById<View>(R.id.buttonNoCode) }.performClick()
        assertEquals(MainActivity::class.java.name, idleUntil("target started") { shadowOf(auth).nextStartedActivity }.component?.className)
        assertEquals(state.users[phone]!!.id, app.authInteractor.getStoredTimestamp())
    }

    /** The sign-in screen as the start opens it (MainActivity its target): the number, the agreement, next. */
    private fun enterPhone(phone: String): AuthActivity {
        val auth = Robolectric.buildActivity(AuthActivity::class.java, AuthActivity.createIntent(app, Intent(app, MainActivity::class.java)))
            .setup().also { screen = it }.get()
        idleUntil("phone screen") { auth.findViewById<EditText>(R.id.phone_edit_text) }.run {
            performClick()
            setText(phone)
        }
        auth.findViewById<View>(R.id.promoCheck).performClick() // the agreement
        auth.findViewById<View>(R.id.button_next).performClick()
        return auth
    }

    private fun typeCode(auth: AuthActivity, code: String) =
        idleUntil("code screen") { auth.findViewById<EditText>(R.id.code_input) }.setText(code)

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
