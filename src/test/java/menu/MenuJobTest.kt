package menu

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import app.core.mvp.CurtainIds
import app.dorroto.AbstractCarsMover
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.marketplace.v2.MarketPlaceFragment
import com.zennomex.presentation.main.map.presenter.MainMapPresenterImpl
import com.zennomex.presentation.main.map.view.MainMapFragment
import dialog.InfoDialogFragment
import java.time.Duration
import org.junit.Assert.assertEquals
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

/** The main menu as a user opens it: the menu button on the main screen, its rows, the client card, a row. */
@RunWith(AndroidHostRunner::class)
class MenuJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theMenuOpensItsScreensAndTheAppStartsAgainAfterClosingWithItOpen() {
        signIn("79990007788")
        try {
            val main = startSignedIn()
            ShadowChoreographer.setPaused(true) // as in StartTest: frames come only as the test runs the clock
            val controller = Robolectric.buildActivity(MainActivity::class.java, main).setup()
            val screen = controller.get()
            val rows = openMenu(screen)
            fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            rows.layout(0, 0, 1080, rows.measuredHeight)
            fun opened(): String? = shadowOf(screen).nextStartedActivity?.component?.className
            screen.findViewById<View>(R.id.client_data_card).performClick()
            assertEquals("com.zennomex.presentation.profile.ProfileActivity", opened())
            fun row(title: Int): View = (0 until rows.childCount).map { rows.getChildAt(it) }.first { app.getString(title) in texts(it) }
            row(R.string.left_menu_trips_history).performClick()
            assertEquals("com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity", opened())
            // the support row's dialog: its FAQ button opens the help centre
            row(R.string.left_menu_support_service).performClick()
            fun dialog() = all(screen.supportFragmentManager.fragments).filterIsInstance<InfoDialogFragment>().firstOrNull()?.view
            waitFor("the support dialog") { dialog() != null }
            dialog()!!.findViewById<View>(CurtainIds.positiveButton).performClick()
            assertEquals("zendesk.support.guide.HelpCenterActivity", opened())
            controller.pause().stop().destroy() // the app closed with the menu open
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
            // and started again from the launcher: the new main screen shows its curtain, and its map asks for the nearest cars
            val again = Robolectric.buildActivity(MainActivity::class.java, startSignedIn()).setup().get()
            waitFor("the second main screen's curtain") { all(again.supportFragmentManager.fragments).any { it is MarketPlaceFragment } }
            val map = again.findViewById<FragmentContainerView>(R.id.main_map).getFragment<MainMapFragment>()
            val here = (map.presenter as MainMapPresenterImpl).getMyLocation()!!
            AndroidHost.server!!.state.cars.add(ServerState.Car("d7", 477, 2, here.latitude + 0.0003, here.longitude))
            map.onMotionEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0))
            waitFor("the nearest cars on the second main screen") { (map.getMapCarsMover() as AbstractCarsMover<*>).containsCar("d7") }
        } finally {
            app.authInteractor.logout() // the app's graph outlives the test (a static holder)
        }
    }
}
