package tariffs

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.presentation.tariffdetails.view.TariffDetailsFragment
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.AndroidHostRunner
import order.TariffPanelSteps.toTariffPanel
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * The tariffs view: with a route picked, the tariff panel shows the server's prices; the picked tariff tapped again
 * opens its details sheet (TariffDetailsFragment with TariffsPresenter), which shows that tariff with the route's price,
 * its header with no loading spinner.
 */
@RunWith(AndroidHostRunner::class)
class TariffDetailsJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun thePickedTariffTappedAgainShowsItsDetailsWithTheRoutePrice() {
        val phone = "79990003366"
        val main = toTariffPanel(phone) as FragmentActivity
        try {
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
            // The price header (TariffWithPriceHeader) applies its price state: no loading spinner over a known price.
            val header = details.view!!.findViewById<View>(R.id.tariff_header)
            assertNotEquals("the header's loading spinner", View.VISIBLE, header.findViewById<View>(R.id.progressbar_loading).visibility)
        } finally {
            app.authInteractor.logout()
        }
    }
}
