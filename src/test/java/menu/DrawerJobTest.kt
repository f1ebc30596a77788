package menu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.featureflags.FeatureFlags
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import featuretoggle.FeatureToggles
import featuretoggle.ToggleMode
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.waitFor
import ui.CoreUiHolder

/** The main menu as the drawer (NavigationDrawerFragment), which the main screen's menu button opens when the curtain is off. */
@RunWith(AndroidHostRunner::class)
class DrawerJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    /** With the curtain off, the signed-in user starts the app and taps the main screen's menu button; then [check]. */
    private fun withTheCurtainOffTapTheMenuButton(check: (MainActivity) -> Unit) {
        // the curtain toggle (a local feature toggle) off, as the graph's curtain gate reads it
        val gate = CoreUiHolder.coreUiApi.getSessionStore()
        val toggles = gate.javaClass.getDeclaredField("featureToggle").apply { isAccessible = true }.get(gate) as FeatureToggles
        toggles.setValue(FeatureFlags.curtain, false, ToggleMode.LOCAL)
        try {
            val main = startSignedIn()
            ShadowChoreographer.setPaused(true)
            val controller = Robolectric.buildActivity(MainActivity::class.java, main).setup()
            val screen = controller.get()
            waitFor("the menu button") { screen.findViewById<View>(R.id.menu_button)?.isShown == true }
            screen.findViewById<View>(R.id.menu_button).performClick()
            check(screen)
            controller.pause().stop().destroy()
        } finally {
            toggles.setValue(FeatureFlags.curtain, true, ToggleMode.LOCAL)
            app.authInteractor.logout()
        }
    }

    @Test
    fun withTheCurtainOffTheMenuButtonOpensTheDrawerWhoseItemsOpenTheirScreens() {
        signIn("79990007799")
        withTheCurtainOffTapTheMenuButton { screen ->
            val drawer = screen.findViewById<View>(R.id.navigation_drawer_fragment).parent as DrawerLayout
            val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
            waitFor("the drawer") { screen.window.decorView.draw(frame); drawer.isDrawerOpen(GravityCompat.START) }
            for ((item, opens) in listOf(R.id.drawer_menu_trips to "com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity",
                    R.id.about_app_item to "com.zennomex.feature.about.presentation.AboutActivity")) {
                Thread.sleep(1100) // the items' click listener takes one tap a second
                screen.findViewById<View>(item).performClick()
                waitFor("the screen of the drawer's item") { shadowOf(screen).nextStartedActivity?.component?.className == opens }
            }
        }
    }

    @Test
    fun theDrawerHeaderShowsTheUsersNameNotTheirPhone() {
        val phone = "79990007711"
        signIn(phone)
        AndroidHost.server!!.state.users[phone]!!.name = "Anna"
        // the client card as the profile screen loads it; one that an earlier test left in the static cache is dropped first
        runBlocking { app.clientInteractor.reset(); app.clientInteractor.getSettings() }
        withTheCurtainOffTapTheMenuButton { screen ->
            val name = { screen.findViewById<TextView>(R.id.user_name)?.text?.toString() }
            waitFor("the user's name in the drawer's header", { ", shown: ${name()}" }) { name() == "Anna" }
        }
    }
}
