package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.torsatro.TorsaTroApplication
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        val draft = app.solbeDorInteractor
        draft.createOrderFromArguments(
            listOf(AddressEntity.create(LatLng(city.lat, city.lng), from), AddressEntity.create(LatLng(city.lat + 0.01, city.lng + 0.02), to)),
            tariffId = 2
        )
        waitFor("the draft's price") { draft.calculation.currentCalculation?.findPrice(2, null) != null }
        runBlocking { app.createOrderInteractor.confirmBusinessCardZalog(draft.solbeDor, null, false) }
            .also { assertTrue(it.toString(), it.isOk) }
    }

    /** Runs the main looper (its clock too, so delays and frames come due) until [done], or fails with [what] and [seen]. */
    fun waitFor(what: String, seen: () -> String = { "" }, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        error("no $what${seen()}")
    }

    /** The texts that [view] and the views inside it show. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
