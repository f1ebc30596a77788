/*
 * Drives the favourite-address flow end to end through real activities against the host's fake
 * server. A signed-in user opens the main screen's menu, picks favourites, taps the add row, types
 * a street into the address search, taps the server's match, names it and saves. Each screen a
 * parent starts is built by next from the intent that parent sent. The test passes once the
 * server's favourites hold exactly that one entry.
 */
package address

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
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

/** A favourite added as a user does: the menu's favourites, "add other address", the address search, a name, save. */
@RunWith(AndroidHostRunner::class)
class FavoriteAddJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aUserAddsAFavouriteFromTheMenu() {
        val phone = "79990008899"
        val state = AndroidHost.server!!.state
        signIn(phone)
        try {
            val userId = state.users[phone]!!.id
            // Trip 31 gives the server's address search one point to return for "Morskaya", and
            // its id is what the finally block removes.
            state.trips.add(ServerState.Trip(31, userId, listOf(
                ServerState.TripPoint(59.9356, 30.3179, "Bolshaya Morskaya", "Saint Petersburg", "14")), 1, 1))
            // With the choreographer paused, frame callbacks run only as waitFor advances the main
            // looper, which is why the search list is measured and laid out by hand below.
            ShadowChoreographer.setPaused(true)
            val main = Robolectric.buildActivity(MainActivity::class.java, startSignedIn()).setup().get()
            // openMenu hands back the menu's rows, and first throws if no row's texts contain the
            // favourites label.
            val rows = openMenu(main)
            (0 until rows.childCount).map { rows.getChildAt(it) }
                .first { app.getString(R.string.menu_favorite_addresses) in texts(it) }.performClick()
            val favorites = next(main)
            // isShown == true also counts a view not yet in the layout as absent, since its lookup
            // gives null.
            waitFor("the add row") { favorites.findViewById<View>(R.id.add_unknown_address_item)?.isShown == true }
            favorites.findViewById<View>(R.id.add_unknown_address_item).performClick()

            val search = next(favorites)
            waitFor("the search field") { search.findViewById<EditText>(R.id.address_edit_text) != null }
            search.findViewById<EditText>(R.id.address_edit_text).setText("Morskaya")
            val list = search.findViewById<RecyclerView>(R.id.addresses_list)
            var row: View? = null
            // row is captured from inside the predicate because this waitFor only reports true or
            // false.
            waitFor("the server's address in the list", { " in ${texts(search.window.decorView)}" }) {
                // the list as the window lays it out (frames come only as the test runs the clock)
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
                // Laying the list out at its measured height creates its child rows, so childCount
                // grows once results arrive: the width is fixed at 1080 px and the height is at
                // most 2000.
                list.layout(0, 0, 1080, list.measuredHeight)
                // Each of a row's texts is searched for the street, so a text such as "Bolshaya
                // Morskaya, 14" also matches.
                row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).any { t -> "Bolshaya Morskaya" in t } }
                row != null
            }
            row!!.performClick()
            waitFor("the search to close") { search.isFinishing }

            // The new favourite's screen: its name, then save; the server keeps it.
            waitFor("the favourite's name field") { favorites.findViewById<View>(R.id.name_field)?.isShown == true }
            favorites.findViewById<EditText>(R.id.name_field).setText("Gym")
            favorites.findViewById<View>(R.id.action_save).performClick()
            // saved is fetched once but polled below, so the wait only ends if favoritesOf hands
            // back the server's own live list.
            val saved = state.favoritesOf(userId)
            waitFor("the favourite on the server", { " saved: $saved" }) { saved.isNotEmpty() }
            assertEquals("Gym: Bolshaya Morskaya 14", saved.single().let { "${it.title}: ${it.address} ${it.house}" })
        } finally {
            // Trip 31 is dropped even when a step fails, since the server state comes from
            // AndroidHost and is not rebuilt by this test.
            state.trips.removeIf { it.id == 31L }
            app.authInteractor.logout()
        }
    }

    /** The activity that [from] started last, set up. */
    private fun next(from: Activity): Activity {
        var intent: android.content.Intent? = null
        // Robolectric launches no started activity itself, and nextStartedActivity consumes the
        // started intent, so the intent is kept on the first non-null read.
        waitFor("the next screen after ${from.javaClass.simpleName}") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get()
    }
}
