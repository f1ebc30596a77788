package address

import address.favorites.FavoriteAddressesFragment
import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.mvp.CurtainIds
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor
import order.address.FavoriteAddressScreen
import tgf.core.addresses.meta.AddressMetaInfo

/** Favourite addresses as the menu opens them: one of the server's picked for the address picker, renamed, then removed; back closes the list. */
@RunWith(AndroidHostRunner::class)
class FavoritesJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aUserPicksRenamesAndRemovesAFavourite() {
        val phone = "79990007788"
        val state = AndroidHost.server!!.state
        signIn(phone)
        try {
            startSignedIn()
            val saved = state.favoritesOf(state.users[phone]!!.id)
            saved.add(ServerState.Favorite(40, "Gym", 59.9356, 30.3179, "Bolshaya Morskaya", "14", "", "Saint Petersburg", "", 0))
            // Pick: the address picker's favourites (a selectable list); a tap on the row answers the picker with it.
            val pickStart = open(FavoriteAddressesArgs(AddressMetaInfo(null), FavoriteAddressScreen.UNIVERSAL_FAVORITE_ADDRESSES,
                openType = FavoriteAddressOpenType.LOCATION_CATALOG, canSelectAddress = true))
            row(pickStart.get(), "Gym").performClick()
            waitFor("the picked favourite") { pickStart.get().isFinishing }
            pickStart.pause().stop().destroy()
            val picked = shadowOf(pickStart.get()).resultIntent.getParcelableExtra<SearchAddressResult>("extra_search_address_result")!!
            assertEquals("Bolshaya Morskaya 14", picked.address.details.let { "${it.highway} ${it.house}" })

            // The menu's start: the list of the server's favourites.
            val screen = open(FavoriteAddressesArgs(AddressMetaInfo(null), FavoriteAddressScreen.UNIVERSAL_FAVORITE_ADDRESSES,
                openType = FavoriteAddressOpenType.MENU, canSelectAddress = false, isFromDrawer = true)).get()
            // Rename: its row in the list, a new name, save.
            row(screen, "Gym").performClick()
            rename(screen, "Pool")
            waitFor("the renamed favourite", { " saved: ${saved.map { it.title }}" }) { saved.singleOrNull()?.title == "Pool" }
            // Remove: the toolbar's action, then the dialog's confirmation.
            view(screen) { it.id == CurtainIds.action_text }.performClick()
            waitFor("the remove confirmation") { dialog(screen) != null }
            dialog(screen)!!.requireView().findViewById<View>(CurtainIds.positiveButton).performClick()
            waitFor("the favourite removed") { saved.isEmpty() }
            // Back on the list: one back press closes the screen.
            waitFor("the list again") { screen.supportFragmentManager.findFragmentById(CurtainIds.container) is FavoriteAddressesFragment }
            screen.onBackPressed()
            waitFor("the favourites to close") { screen.isFinishing }
        } finally {
            app.authInteractor.logout()
        }
    }

    private fun open(args: FavoriteAddressesArgs) =
        Robolectric.buildActivity(FenneTraActivity::class.java, FenneTraActivity.createIntent(app, args)).setup()

    /** The list component of the favourites' row that shows [name]. */
    private fun row(screen: Activity, name: String): View =
        view(screen) { it.parent is RecyclerView && name in texts(it) }.findViewById(listitem.R.id.list_item)

    /** Types [name] into the favourite screen's name field and taps save. */
    private fun rename(screen: FragmentActivity, name: String) {
        (view(screen) { it.id == R.id.name_field && it.isShown } as EditText).setText(name)
        view(screen) { it.id == R.id.action_save && it.isShown }.performClick()
    }

    private fun dialog(screen: FragmentActivity): DialogFragment? =
        screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>().firstOrNull()

    /** The first view of [activity] that [match] takes, once it shows. */
    private fun view(activity: Activity, match: (View) -> Boolean): View {
        var found: View? = null
        waitFor("a view in ${activity.javaClass.simpleName}", { " texts: ${texts(activity.window.decorView)}" }) {
            found = all(activity.window.decorView).firstOrNull(match)
            found != null
        }
        return found!!
    }

    private fun all(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())
}
