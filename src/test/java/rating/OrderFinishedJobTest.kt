package rating

import android.view.View
import androidx.fragment.app.DialogFragment
import app.selectioncard.SelectionCardView
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.zennomex.R
import com.zennomex.feature.rating.presentation.activity.TipsAndRatingActivity
import org.junit.Assert.assertEquals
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
 * The order's end, from a sign-in on the screens and the launcher: the placed order (paid by card) that the server moves on to the trip and then
 * closes as done; the main screen opens the finished order's rating screen, TipsAndRatingActivity. Its tips sheet: a
 * tip paid (the server holds the price with the tip and keeps the tip); then the rating sheet: five stars and a reason
 * sent, kept by the server; the screen closes, and it was opened once.
 */
@RunWith(AndroidHostRunner::class)
class OrderFinishedJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theFinishedTripIsTippedAndRated() {
        val server = AndroidHost.server!!
        val city = server.state.cities.first()
        val car = ServerState.Car("d31", city.id, 2, city.lat, city.lng).apply {
            driverName = "Oleg"; brand = "Kia"; model = "Rio"; color = "grey"; number = "a456bc78"
        }
        server.state.cars += car
        signInOnScreen("79990003344")
        try {
            val (screen, kept) = trackPlacedOrder("79990003344")
            finishCardTrip(screen, kept, car)
            val ratings = mutableListOf<android.content.Intent>()
            val takeRatings = { generateSequence { shadowOf(screen).nextStartedActivity }.filterTo(ratings) { it.component?.className == TipsAndRatingActivity::class.java.name } }
            waitFor("the rating screen's start") { takeRatings().isNotEmpty() }
            val finish = Robolectric.buildActivity(TipsAndRatingActivity::class.java, ratings[0]).setup().get()
            val root = finish.window.decorView
            val sheet = { tag: String -> views(fragments(finish.supportFragmentManager).firstOrNull { it.tag == tag }?.view, root) }
            // The tips sheet: the first card (30), then its pay button.
            val tips = "tips_bottom_sheet_dialog_fragment_tag"
            waitFor("the tip cards") { sheet(tips).any { it is SelectionCardView } }
            sheet(tips).first { it is SelectionCardView }.performClick()
            sheet(tips).first { it.id == R.id.next_button }.performClick()
            waitFor("the tip on the server", { " ${server.unhandled}" }) { server.state.tips[kept.id] != null }
            assertEquals(30, server.state.tips[kept.id])
            assertEquals(kept.json.optInt("p") + 30, kept.json.optInt("held"))
            // The tip's thanks, a Lottie overlay on the sheet's window, whose end opens the rating sheet: the host gives
            // the dialog's window no visibility, so no animation plays there and it is run to its end.
            val overlay = { fragments(finish.supportFragmentManager).filterIsInstance<DialogFragment>().flatMap { views(it.dialog?.window?.decorView, root) }.filterIsInstance<LottieAnimationView>().firstOrNull() }
            waitFor("the tip's thanks") { overlay()?.composition != null }
            (overlay()!!.drawable as LottieDrawable).endAnimation()
            // The rating sheet after a tip: five stars already, a reason (the first), then its send button.
            val ratingSheet = "rating_bottom_sheet_dialog_fragment_tag"
            waitFor("the tip's reasons", { " ${fragments(finish.supportFragmentManager)}" }) { sheet(ratingSheet).any { it is SelectionCardView } }
            sheet(ratingSheet).first { it is SelectionCardView }.performClick()
            sheet(ratingSheet).first { it.id == R.id.next_button }.performClick()
            waitFor("the rating on the server", { " ${server.unhandled}" }) { server.state.ratings[kept.id] != null }
            assertEquals(5f, server.state.ratings[kept.id]!!.stars)
            waitFor("the rating screen's end") { finish.isFinishing }
            // One rating screen for the finished order, whatever tracking updates came after.
            assertEquals(1, takeRatings().size)
        } finally {
            app.authInteractor.logout()
        }
    }
}
