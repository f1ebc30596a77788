package order

import app.torsatro.TorsaTroApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.placeOrder
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.waitFor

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
        signIn(phone)
        try {
            startSignedIn()
            // OrderTariffsPresenterImpl.processNewOrder: the draft to the create-order interactor, then the order interactor.
            val created = placeOrder("Nevsky 1", "Nevsky 100")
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
}
