package porters

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.renttime.ui.RentTimeFragment
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import order.TariffPanelSteps.order
import order.TariffPanelSteps.optionsRow
import order.TariffPanelSteps.toTariffPanel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * Porters and rent time: with a truck tariff (service "2") in the city, the taxi tab's link to the moving tab shows
 * the truck tariff with its price for the route; the options modal's porters row opens the porters dialog, where two
 * porters are picked (their price comes from the server), and its rent time row the rent time dialog, stepped through the
 * server's rent times (1, 2, 4 hours; the app's own list would go on to 3) up to four hours. The order that the panel's
 * button sends keeps both: two porters, the four hours' price that the server made.
 */
@RunWith(AndroidHostRunner::class)
class PortersJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun portersAndRentTimeGoWithTheTruckOrder() {
        AndroidHost.server!!.state.tariffs.add(
            ServerState.Tariff(9, 477, "2", "Truck", "A van", 500, 2, rentTimes = listOf(60, 120, 240), porterPrice = 300))
        val phone = "79990005511"
        val main = toTariffPanel(phone) as FragmentActivity
        try {
            val tariffs = main.findViewById<RecyclerView>(R.id.tariffs_list)
            (0 until tariffs.childCount).map { tariffs.getChildAt(it) }.first { app.getString(R.string.order_tariff_tab_moving) in texts(it) }.performClick()
            waitFor("the truck tariff with its price") { texts(main.findViewById(R.id.tariffs_list)).containsAll(listOf("Truck", "500 ₽")) }
            fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
            fun sheet(of: Class<out Fragment>): View {
                var v: View? = null
                waitFor("the ${of.simpleName}") { v = all(main.supportFragmentManager.fragments).firstOrNull { of.isInstance(it) }?.view; v != null }
                return v!!
            }
            optionsRow(main, app.getString(R.string.options_porters)).performClick()
            val porters = sheet(PortersBottomSheetFragment::class.java)
            val options = porters.findViewById<RecyclerView>(R.id.options)
            waitFor("the porters' options") { "2 order loaders" in texts(options) }
            (0 until options.childCount).map { options.getChildAt(it) }.first { "2 order loaders" in texts(it) }.performClick()
            // two porters' price for the first hour and for each next one: 2 × 300 ₽
            waitFor("the porters' price", { " in ${texts(porters)}" }) { "Price price then per hour: 600 ₽ 600 ₽" in texts(options) }
            porters.findViewById<View>(R.id.action_button).performClick()
            optionsRow(main, app.getString(R.string.options_rent_time_title)).performClick()
            val rentTime = sheet(RentTimeFragment::class.java)
            rentTime.findViewById<View>(R.id.add_button).performClick()
            waitFor("two hours") { app.getString(R.string.duration_hours, 2) in texts(rentTime) }
            rentTime.findViewById<View>(R.id.add_button).performClick()
            waitFor("the server's next rent time, four hours") { app.getString(R.string.duration_hours, 4) in texts(rentTime) }
            rentTime.findViewById<View>(R.id.action_button).performClick()
            // The curtain's footer holds the done button of the content that it shows.
            fun done(v: View = main.window.decorView): List<View> = (if (v.id == R.id.order_options_button && v.isShown) listOf(v) else emptyList()) +
                ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { done(g.getChildAt(it)) } } ?: emptyList())
            waitFor("the modal's done button") { done().isNotEmpty() }
            done().last().performClick()
            val order = order(main, phone).json
            assertEquals(listOf(9, 2, 240, 4 * (500 + 2 * 300)), listOf("ta", "gm", "rent_minutes", "p").map { order.getInt(it) })
        } finally {
            app.authInteractor.logout()
        }
    }
}
