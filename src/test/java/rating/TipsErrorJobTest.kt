package rating

import app.core.mvp.CurtainIds
import app.selectioncard.SelectionCardView
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.feature.rating.presentation.activity.TipsAndRatingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AfterTripSteps.finishCardTrip
import start.AfterTripSteps.fragments
import start.AfterTripSteps.views
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signInOnScreen
import start.JobSteps.trackPlacedOrder
import start.JobSteps.waitFor

/**
 * The tips error dialog on the finished order's rating screen, TipsAndRatingActivity: a card order closed as done, a
 * tip picked whose hold on the card fails once; the error dialog's "Retry" pays the picked tip again (the server holds
 * the price with the tip and keeps the tip). A class of its own: the server stand-in is one per test class.
 */
@RunWith(AndroidHostRunner::class)
class TipsErrorJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theTipsErrorsRetrySendsTheTipAgain() {
        val server = AndroidHost.server!!
        val city = server.state.cities.first()
        server.state.cars += ServerState.Car("d32", city.id, 2, city.lat, city.lng).apply {
            driverName = "Ivan"; brand = "Kia"; model = "Rio"; color = "white"; number = "a789bc78"
        }
        signInOnScreen("79990003355")
        try {
            val (screen, kept) = trackPlacedOrder("79990003355")
            finishCardTrip(screen, kept, server.state.cars.last())
            var rating: android.content.Intent? = null
            waitFor("the rating screen's start") { generateSequence { shadowOf(screen).nextStartedActivity }.firstOrNull { it.component?.className == TipsAndRatingActivity::class.java.name }?.also { rating = it } != null }
            val finish = Robolectric.buildActivity(TipsAndRatingActivity::class.java, rating).setup().get()
            val sheet = { tag: String -> views(fragments(finish.supportFragmentManager).firstOrNull { it.tag == tag }?.view, finish.window.decorView) }
            val tips = "tips_bottom_sheet_dialog_fragment_tag"
            waitFor("the tip cards") { sheet(tips).any { it is SelectionCardView } }
            // The card's hold fails once: the server takes the order for one not paid by card (block_change refuses it).
            kept.json.remove("t")
            sheet(tips).first { it is SelectionCardView }.performClick()
            sheet(tips).first { it.id == R.id.next_button }.performClick()
            val error = "tag_send_tips_error_dialog"
            waitFor("the tips error dialog") { sheet(error).any { it.id == CurtainIds.positiveButton } }
            assertNull(server.state.tips[kept.id])
            // The hold goes through now; the dialog's "Retry" pays the picked tip again.
            kept.json.put("t", 4)
            sheet(error).first { it.id == CurtainIds.positiveButton }.performClick()
            waitFor("the tip paid again by the error dialog's Retry", { " ${server.unhandled}" }) { server.state.tips[kept.id] != null }
            assertEquals(30, server.state.tips[kept.id])
            assertEquals(kept.json.optInt("p") + 30, kept.json.optInt("held"))
        } finally {
            app.authInteractor.logout()
        }
    }
}
