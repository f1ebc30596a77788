package delivery

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.screen2.DeliveryOrderDialog
import app.torsatro.TorsaTroApplication
import com.zennomex.designsystem.textinput.TextInputComponent
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * A delivery order from the main screen's home panel (MarketPlaceFragment): with a courier tariff in the city, the
 * main screen that a new user's sign-in on the sign-in screen opens shows the delivery tile; the tile opens the
 * address picker, the picked route selects the courier tariff and opens the delivery dialog: its summary's sender and
 * receiver rows open their forms, whose contact and door details are typed; the summary's order button closes it and opens the
 * pick-up's address search; the
 * tariff panel's button reads "order delivery" and sends the order, which the server keeps with the courier tariff, its price, the
 * route and the contacts typed.
 */
@RunWith(AndroidHostRunner::class)
class DeliveryJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aDeliveryOrderFromTheHomePanelsTile() {
        val server = AndroidHost.server!!
        server.state.tariffs.add(ServerState.Tariff(7, 477, "1", "Courier", "A courier", 250, 1, category = 40))
        val phone = "79990004466"
        val main = signInOnScreen(phone) // the home panel's tiles come with the tariffs that the main screen's start loads
        try {
            val userId = server.state.users[phone]!!.id
            server.state.trips.add(ServerState.Trip(1, userId, listOf(
                ServerState.TripPoint(59.9346, 30.3310, "Nevsky Prospekt", "Saint Petersburg", "28"),
                ServerState.TripPoint(59.9400, 30.3480, "Liteyny Prospekt", "Saint Petersburg", "10")), 1, 1))
            var tile: View? = null
            waitFor("the delivery tile", { " in ${texts(main.findViewById(R.id.itemsList))}" }) {
                val tiles = main.findViewById<RecyclerView>(R.id.itemsList) ?: return@waitFor false
                tile = (0 until tiles.childCount).map { tiles.getChildAt(it) }.firstOrNull { "Delivery title" in texts(it) }
                tile?.isShown == true
            }
            tile!!.performClick()
            val picker = Robolectric.buildActivity(AddressPickerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            pickAddress(picker, 1, "Liteyny", "Liteyny Prospekt")
            pickAddress(picker, 0, "Nevsky", "Nevsky Prospekt")
            waitFor("the courier tariff on the tariff panel", { " in ${texts(main.window.decorView)}" }) {
                texts(main.window.decorView).containsAll(listOf("Courier", "250 ₽")) && main.findViewById<View>(R.id.main_button).isShown
            }
            fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
            fun dialog() = all((main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments).filterIsInstance<DeliveryOrderDialog>().firstOrNull()
            // a courier's point needs its contact and its entrance, intercom, floor and flat
            fun fill(row: Int, vararg values: String) {
                var rows: RecyclerView? = null
                waitFor("the summary's row $row") {
                    rows = dialog()?.view?.findViewById(R.id.delivery_data_list)
                    (rows?.childCount ?: 0) > row
                }
                rows!!.getChildAt(row).performClick()
                var form: View? = null
                waitFor("the form of row $row") {
                    form = dialog()?.childFragmentManager?.fragments?.lastOrNull()?.view?.findViewById(R.id.delivery_destination_done_button)
                    form?.isShown == true
                }
                val page = form!!.rootView
                listOf(R.id.delivery_destination_person_name_input, R.id.delivery_destination_phone_input, R.id.delivery_destination_entrance_input,
                    R.id.delivery_destination_intercom_input, R.id.delivery_destination_apartment_level_input,
                    R.id.delivery_destination_apartment_number_input).zip(values) { id, v -> page.findViewById<TextInputComponent>(id).editText.setText(v) }
                form!!.performClick()
                waitFor("the summary again") { dialog()!!.childFragmentManager.backStackEntryCount == 0 }
            }
            fill(0, "Anna", "+79991112233", "1", "11", "2", "21")
            fill(1, "Boris", "+79994445566", "3", "33", "4", "43")
            dialog()!!.view!!.findViewById<View>(R.id.delivery_summary_done_button).performClick() // the summary's order button
            waitFor("the delivery dialog closed") { dialog() == null }
            assertEquals(AddressPickerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className) // the pick-up's search
            // the courier tariff is a delivery tariff: the button reads "order delivery"
            assertTrue(texts(main.findViewById(R.id.main_button)).toString(),
                app.getString(R.string.order_button_order_delivery) in texts(main.findViewById(R.id.main_button)))
            main.findViewById<View>(R.id.main_button).performClick()
            var kept: ServerState.Order? = null
            waitFor("the order on the server") { server.state.orders.singleOrNull { it.userId == userId }.also { kept = it } != null }
            val order = kept!!
            assertTrue(order.open)
            assertEquals(7, order.json.getInt("ta"))
            assertEquals(250, order.json.getInt("p"))
            val points = order.json.getJSONArray("a")
            assertEquals(listOf("Nevsky Prospekt 28", "Liteyny Prospekt 10"),
                (0 until points.length()).map { points.getJSONObject(it).let { p -> "${p.getString("a")} ${p.getString("h")}" } })
            assertTrue(points.toString(), listOf("Anna", "9991112233", "Boris", "9994445566").all { it in points.toString() })
        } finally {
            app.authInteractor.logout()
        }
    }
}
