package start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentContainerView
import app.dorroto.AbstractCarsMover
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.auth.AuthActivity
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.map.presenter.MainMapPresenterImpl
import com.zennomex.presentation.main.map.view.MainMapFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** The start as Android does it: the manifest's application, then the activity that an intent resolves to. */
@RunWith(AndroidHostRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aNewUserIsSentFromTheLauncherToSignIn() {
        assertEquals("com.zennomex.CMApplication", app.javaClass.name)
        val signIn = startAndFollow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(AUTH, signIn.component?.className)
        assertEquals(MAIN, signIn.getParcelableExtra<Intent>("extra_target_intent")?.component?.className)
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertEquals("sign-in is started once", null, shadowOf(started).nextStartedActivity?.component)
        val auth = Robolectric.buildActivity(AuthActivity::class.java, signIn).setup().get()
        JobSteps.waitFor("the phone screen") { auth.findViewById<View>(R.id.phone_edit_text) != null }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        assertEquals("no dialog over sign-in", null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aDeepLinkOfANewUserIsKeptForAfterSignIn() {
        val link = "exampletaxi-taxi://book?pickup=my_location"
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        val splash = app.packageManager.resolveActivity(view, 0)!!.activityInfo.name
        val signIn = startAndFollow(view.setClassName(app, splash))
        assertEquals(AUTH, signIn.component?.className)
        assertEquals(link, signIn.getParcelableExtra<Intent>("extra_target_intent")?.getStringExtra("extra_deeplink_uri"))
    }

    @Test
    fun aSignedInUserIsSentFromTheLauncherToMainWithTheServersSettings() {
        val cm = app as TorsaTroApplication
        val auth = cm.authInteractor
        val phone = "79990001122"
        val state = AndroidHost.server!!.state
        runBlocking {
            auth.requestCode(phone, null, isRetry = false)
            auth.signIn(phone, state.lastCode(phone)!!, null, false, false, null)
        }
        try {
            val main = startAndFollow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            assertEquals(MAIN, main.component?.className)
            // The splash sends the user on only after the start's loading, so the server's settings are in by now.
            assertEquals(state.users[phone]!!.id, cm.citySettingsInteractor.getSettings()?.userId)
            // The started MainActivity comes up with the main screen: its menu button is shown. The main map's
            // finding-driver marker (BrateNorAnimView) animates for as long as it is attached, and Robolectric's
            // choreographer moves the clock on for each frame, so setup()'s idle would never end: frames come here only
            // as the test runs the clock.
            ShadowChoreographer.setPaused(true)
            val screen = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
            assertTrue(screen.findViewById<View>(R.id.menu_button).isShown)
            val map = screen.findViewById<FragmentContainerView>(R.id.main_map).getFragment<MainMapFragment>()
            assertTrue(map.requireView().isShown)
            // The map came back and its presenter was attached: with no location permission granted, it asked for it.
            val presenter = map.presenter as MainMapPresenterImpl
            assertTrue(presenter.locationPermissionDialogShown)
            // A free car stands by the point the app puts the user at; the map's camera settles as the user lets go
            // of the map, and the presenter asks the server for the nearest cars there and puts them on the map.
            val here = presenter.getMyLocation()!!
            state.cars.add(ServerState.Car("d1", 477, 2, here.latitude + 0.0003, here.longitude))
            map.onMotionEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0))
            val cars = map.getMapCarsMover() as AbstractCarsMover<*>
            repeat(100) {
                if (cars.containsCar("d1")) return@repeat
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            assertTrue(cars.containsCar("d1"))
        } finally {
            state.cars.clear()
            auth.logout() // the app's graph outlives the test (a static holder)
        }
    }

    private lateinit var started: Activity

    /** Starts the intent's activity and returns the next activity that the app starts from it. */
    private fun startAndFollow(intent: Intent): Intent {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get().also { started = it }
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        error("${activity.javaClass.name} started no activity")
    }

    private companion object {
        const val AUTH = "com.zennomex.presentation.auth.AuthActivity"
        const val MAIN = "com.zennomex.presentation.main.MainActivity"
    }
}
