package tariffs

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import com.zennomex.presentation.tariffdetails.view.TariffDetailsFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.pickAddress
import start.JobSteps.signInOnScreen
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * The tariffs view: with a route picked, the tariff panel shows the server's prices; the picked tariff tapped again
 * opens its details sheet (TariffDetailsFragment with TariffsPresenter), which shows that tariff with the route's price.
 */
@RunWith(AndroidHostRunner::class)
class TariffDetailsJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun thePickedTariffTappedAgainShowsItsDetailsWithTheRoutePrice() {
        val server = AndroidHost.server!!
        val phone = "79990003366"
        val main = signInOnScreen(phone) as FragmentActivity
        try {
            val userId = server.state.users[phone]!!.id
            server.state.trips.add(ServerState.Trip(1, userId, listOf(
                ServerState.TripPoint(59.9346, 30.3310, "Nevsky Prospekt", "Saint Petersburg", "28"),
                ServerState.TripPoint(59.9400, 30.3480, "Liteyny Prospekt", "Saint Petersburg", "10")), 1, 1))
            waitFor("the home panel's address field") { main.findViewById<View>(R.id.addressField)?.isShown == true }
            main.findViewById<View>(R.id.addressField).performClick()
            val picker = Robolectric.buildActivity(AddressPickerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            pickAddress(picker, 1, "Liteyny", "Liteyny Prospekt")
            pickAddress(picker, 0, "Nevsky", "Nevsky Prospekt")
            var tariffs: RecyclerView? = null
            waitFor("the tariff panel's prices") {
                tariffs = main.findViewById(R.id.tariffs_list)
                tariffs?.isShown == true && texts(tariffs).containsAll(listOf("200 ₽", "300 ₽"))
            }
            tariffs!!.getChildAt(0).performClick() // Economy, the picked tariff
            fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
            val details = all(main.supportFragmentManager.fragments).filterIsInstance<TariffDetailsFragment>().single()
            waitFor("the details of Economy with its price", { " in ${texts(details.view)}" }) {
                details.isBottomSheetVisible() && texts(details.view).containsAll(listOf("Economy", "200 ₽"))
            }
        } finally {
            app.authInteractor.logout()
        }
    }
}
