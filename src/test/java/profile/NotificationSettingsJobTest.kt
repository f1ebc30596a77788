/*
 * Follows a signed-in user from the main screen's menu, through the profile, to the notification
 * settings. The server's user starts with notifyType 2, so the calls switch must show on and the
 * push switch off; turning push on must then move the server's value to 3. The click on the client
 * card only records the profile intent, so the test builds the profile activity from it and finds
 * the settings fragment in that activity's fragment manager. Each step waits through waitFor until
 * the screen or the server reaches the state it needs.
 */
package profile

import android.view.View
import app.settings2.NotificationSettingsFragment
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.profile.ProfileActivity
import com.zennomex.ui.widget.SettingSwitchWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.openMenu
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/** Notification settings as a user reaches them: the menu's client card, the profile's notifications row. */
@RunWith(AndroidHostRunner::class)
class NotificationSettingsJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theSwitchesShowTheServersSettingsAndAPushSwitchTurnedOnIsKept() {
        val phone = "79990005566"
        signIn(phone)
        val user = AndroidHost.server!!.state.users[phone]!!
        user.notifyType = 2L // calls on, push off
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java, startSignedIn()).setup()
            openMenu(main.get())
            main.get().findViewById<View>(R.id.client_data_card).performClick()
            // The click only records the started intent in the shadow; the test has to build the
            // profile activity from it.
            val profileIntent = shadowOf(main.get()).nextStartedActivity
            // The main activity is paused and stopped, as it would be when the profile comes to
            // the foreground.
            main.pause().stop()
            assertEquals(ProfileActivity::class.java.name, profileIntent.component?.className)
            val profile = Robolectric.buildActivity(ProfileActivity::class.java, profileIntent).setup().get()
            waitFor("the profile's notifications row") { profile.findViewById<View>(R.id.notifications_settings_button)?.isShown == true }
            fun settings() = profile.supportFragmentManager.fragments
                .filterIsInstance<NotificationSettingsFragment>().firstOrNull()?.view
            waitFor("the notification settings") {
                // the row opens the settings once the profile has the client's info
                if (settings() == null) profile.findViewById<View>(R.id.notifications_settings_button).performClick()
                // Waiting until the calls switch is on means the server's settings have arrived,
                // so the checks below do not read the switches' defaults.
                settings()?.findViewById<SettingSwitchWidget>(R.id.notify_calls)?.isChecked == true
            }
            val screen = settings()!!
            val push = screen.findViewById<SettingSwitchWidget>(R.id.notify_push)
            assertFalse(push.isChecked)
            // Only the digits of the calls row's texts are compared, so any formatting of the
            // shown number is ignored.
            assertTrue(texts(screen.findViewById(R.id.notify_calls)).any { it.filter(Char::isDigit) == phone })
            push.toggle()
            // The toggle sends the change to the server; the user's value there moves from 2 to 3
            // only once that request has arrived.
            waitFor("the push setting on the server", { " (user_notify_type ${user.notifyType})" }) { user.notifyType == 3L }
            assertEquals(3L, user.notifyType)
        } finally {
            app.authInteractor.logout() // the app's graph outlives the test (a static holder)
        }
    }
}
