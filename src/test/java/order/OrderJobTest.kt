package order

import android.app.Activity
import android.os.Looper
import app.torsatro.TorsaTroApplication
import kotlinx.coroutines.runBlocking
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
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

/**
 * A signed-in user's order through the graph the app built (the application's injected interactors): the draft is
 * priced, the order button's call creates it, the tracking polls its state, and the cancel drops it on the server.
 */
@RunWith(AndroidHostRunner::class)
class OrderJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun anOrderIsCreatedTrackedAndCancelled() {
        val server = AndroidHost.server!!
        val phone = "79990003344"
        runBlocking {
            app.authInteractor.requestCode(phone, null, isRetry = false)
            app.authInteractor.signIn(phone, server.state.lastCode(phone)!!, null, false, false, null)
        }
        try {
            startSignedIn()
            val city = server.state.cities.first()
            val draft = app.solbeDorInteractor
            draft.createOrderFromArguments(
                listOf(AddressEntity.create(LatLng(city.lat, city.lng), "Nevsky 1"), AddressEntity.create(LatLng(city.lat + 0.01, city.lng + 0.02), "Nevsky 100")),
                tariffId = 2
            )
            waitFor("the draft's price") { draft.calculation.currentCalculation?.findPrice(2, null) != null }

            // OrderTariffsPresenterImpl.processNewOrder: the draft to the create-order interactor, then the order interactor.
            val created = runBlocking { app.createOrderInteractor.confirmBusinessCardZalog(draft.solbeDor, null, false) }
            assertTrue(created.toString(), created.isOk)
            val kept = server.state.orders.single { it.id == created.orderId }
            assertTrue(kept.open)
            app.routeInteractor.onOrderResponse(created)
            waitFor("the tracked order's state") { app.routeInteractor.orderState?.orderId == created.orderId }

            // MainPresenterImpl.prepareCancelOrder / cancelOrder, then the reasons screen.
            val order = app.routeInteractor.currentOrder!!
            assertTrue(runBlocking { app.cancelOrderInteractor.fetchCancelInfo(order.id) }.isOk)
            assertTrue(runBlocking { app.cancelOrderInteractor.cancelOrder(order) }.isOk)
            assertFalse(kept.open)
            waitFor("the order's end in the app") { app.routeInteractor.currentOrder == null }
            val reason = app.cancelOrderInteractor.getCancellationReasons(order.id).first()
            assertTrue(runBlocking { app.cancelOrderInteractor.submitCancellation(order.id, reason.id, "") }.isOk)
            assertEquals(reason.id, kept.json.getInt("cancel_reason_id"))
        } finally {
            app.authInteractor.logout()
        }
    }

    /** The launcher's start of a signed-in user, up to the main screen's intent (the start's loading is done then). */
    private fun startSignedIn() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        waitFor("the main screen") { shadowOf(activity).nextStartedActivity != null }
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        error("no $what")
    }
}
