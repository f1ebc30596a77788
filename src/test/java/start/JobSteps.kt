package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.menusheet.MenuFragment
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import order.TariffPanelSteps
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.presentation.auth.AuthActivity
import com.zennomex.presentation.main.MainActivity
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

/** The steps that the jobs' tests share, through the app's own classes as the program joins them. */
object JobSteps {
    private val app get() = RuntimeEnvironment.getApplication() as TorsaTroApplication

    /** Signs [phone] in with the code that the server stand-in issued for it (as the SMS would bring it). */
    fun signIn(phone: String) {
        runBlocking {
            app.authInteractor.requestCode(phone, null, isRetry = false)
            app.authInteractor.signIn(phone, AndroidHost.server!!.state.lastCode(phone)!!, null, false, false, null)
        }
    }

    /** The launcher's start of a signed-in user, up to the main screen's intent (the start's loading is done then). */
    fun startSignedIn(): Intent {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        var main: Intent? = null
        waitFor("the main screen") { main = shadowOf(activity).nextStartedActivity; main != null }
        return main!!
    }

    /**
     * A priced draft from [from] to [to] in the server's first city, ordered as OrderTariffsPresenterImpl.processNewOrder
     * does it (the draft to the create-order interactor); the answer is the created order.
     */
    fun placeOrder(from: String, to: String) = run {
        val city = AndroidHost.server!!.state.cities.first()
        val draft = app.preparingOrderInteractor
        draft.createOrderFromArguments(
            listOf(AddressEntity.create(LatLng(city.lat, city.lng), from), AddressEntity.create(LatLng(city.lat + 0.01, city.lng + 0.02), to)),
            tariffId = 2
        )
        waitFor("the draft's price") { draft.calculation.currentCalculation?.findPrice(2, null) != null }
        runBlocking { app.createOrderInteractor.confirmBusinessCardZalog(draft.preparingOrder, null, false) }
            .also { assertTrue(it.toString(), it.isOk) }
    }

    /**
     * The launcher's start of the signed-in user [phone] to the main screen (its drawing paused), Ligovsky Prospekt 50 to
     * Kamennoostrovsky Prospekt 26 picked from its home panel and ordered with the tariff panel's button; the answer is
     * the main screen and the order that the server keeps.
     */
    fun trackPlacedOrder(phone: String): Pair<MainActivity, ServerState.Order> {
        val main = startSignedIn()
        ShadowChoreographer.setPaused(true)
        val screen = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val city = AndroidHost.server!!.state.cities.first()
        TariffPanelSteps.pickRoute(screen, phone, ServerState.TripPoint(city.lat, city.lng, "Ligovsky Prospekt", city.name, "50"),
            ServerState.TripPoint(city.lat + 0.01, city.lng + 0.02, "Kamennoostrovsky Prospekt", city.name, "26"))
        return screen to TariffPanelSteps.order(screen, phone)
    }

    /**
     * Signs [phone] in on the sign-in screen as SignInTest does (the number, the SMS code from the server's state, no
     * referral code) and opens the main screen that it starts; the answer is the main screen that stays.
     */
    fun signInOnScreen(phone: String): Activity {
        val auth = Robolectric.buildActivity(AuthActivity::class.java, AuthActivity.createIntent(app, Intent(app, MainActivity::class.java)))
            .setup().get()
        waitFor("the phone screen") { auth.findViewById<EditText>(R.id.phone_edit_text) != null }
        auth.findViewById<EditText>(R.id.phone_edit_text).run { performClick(); setText(phone) }
        auth.findViewById<CheckBox>(R.id.promoCheck).run { if (!isChecked) performClick() }
        auth.findViewById<View>(R.id.button_next).performClick()
        waitFor("the code screen", { " on ${texts(auth.window.decorView)}" }) {
            AndroidHost.server!!.state.lastCode(phone) != null && auth.findViewById<View>(R.id.code_input) != null
        }
        auth.findViewById<EditText>(R.id.code_input).setText(AndroidHost.server!!.state.lastCode(phone))
        waitFor("the referral-code screen") { auth.findViewById<View>(R.id.buttonNoCode) != null }
        auth.findViewById<View>(R.id.buttonNoCode).performClick()
        var intent: Intent? = null
        waitFor("the main screen's intent") { shadowOf(auth).nextStartedActivity?.also { intent = it } != null }
        // The main screen's animations would keep setup()'s idle going: frames come only as waitFor runs the clock.
        ShadowChoreographer.setPaused(true)
        // A main screen without the start's loading starts the app again from the splash, which loads and opens it.
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get()
            if (screen is MainActivity && !screen.isFinishing) return screen
            intent = null
            waitFor("the screen after ${screen.javaClass.simpleName}") {
                intent = generateSequence { shadowOf(screen).nextStartedActivity }.firstOrNull { it.component != null }
                intent != null
            }
        }
    }

    /** Taps the picker's address field at [field] (0 the pickup, 1 the destination), types [query] and taps the row of [street]. */
    fun pickAddress(picker: Activity, field: Int, query: String, street: String) {
        val editor = picker.findViewById<RecyclerView>(R.id.addresses_picker_list)
        var input: EditText? = null
        waitFor("address field $field") {
            input = editor.getChildAt(field)?.findViewById<EditText>(R.id.address_edit_text)?.takeIf { it.visibility == View.VISIBLE }
            input != null
        }
        input!!.performClick()
        input!!.requestFocus()
        input!!.setText(query)
        val list = picker.findViewById<RecyclerView>(R.id.addresses_list)
        var row: View? = null
        waitFor("$street in the list") {
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).any { t -> street in t } }
            row != null
        }
        row!!.performClick()
    }

    /**
     * Runs the main looper (its clock too, so delays and frames come due) until [done], or fails with [what] and [seen].
     * Between the clock's steps it runs what the background hands the main thread every few milliseconds, as a device's
     * idle main thread does, so a value that a StateFlow holds only briefly is not skipped.
     */
    fun waitFor(what: String, seen: () -> String = { "" }, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            repeat(10) { Thread.sleep(5); shadowOf(Looper.getMainLooper()).idle() }
        }
        error("no $what${seen()}")
    }

    /** The texts that [view] and the views inside it show. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the main [screen]'s menu button; the menu sheet's rows, once loaded. */
    fun openMenu(screen: FragmentActivity): RecyclerView {
        waitFor("the menu button") { screen.findViewById<View>(R.id.menu_button)?.isShown == true }
        screen.findViewById<View>(R.id.menu_button).performClick()
        fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
        var rows: RecyclerView? = null
        waitFor("the menu's rows") {
            rows = all(screen.supportFragmentManager.fragments).filterIsInstance<MenuFragment>().firstOrNull()?.view?.findViewById(R.id.menu_items)
            (rows?.adapter?.itemCount ?: 0) > 0
        }
        return rows!!
    }
}
