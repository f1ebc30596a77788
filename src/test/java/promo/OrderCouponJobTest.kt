/*
 * Puts a promo code on the test server and in the user's own list, opens the tariff panel, taps
 * the picked tariff to open its details sheet, and switches the code on in the sheet's coupon
 * strip. It then waits for the panel to show a price made after the switch, sends the order, and
 * checks that the order's promo_code is the code's id. The strip is found anew on every check by
 * walking the sheet's view tree.
 */
package promo

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import appserver.ServerState
import com.zennomex.R
import com.zennomex.presentation.coupon.discountcontainer.view.DiscountContainer
import com.zennomex.presentation.tariffdetails.view.TariffDetailsFragment
import order.TariffPanelSteps.order
import order.TariffPanelSteps.toTariffPanel
import order.TariffPanelSteps.waitForPricesSince
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.texts
import start.JobSteps.waitFor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A coupon chosen for the order: the picked tariff tapped again opens its details sheet, whose coupon strip
 * (DiscountContainer) lists the user's codes; the code switched on goes with the order, and the server keeps it.
 */
@RunWith(AndroidHostRunner::class)
class OrderCouponJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theCouponSwitchedOnInTheTariffDetailsGoesWithTheOrder() {
        val state = AndroidHost.server!!.state
        val phone = "79990004411"
        val code = ServerState.PromoCode("c1", "SPB", "100", "Ride to the airport", 0, 150)
        state.promoCodes += code
        // The user's list is a CopyOnWriteArrayList, so it can be changed while it is being
        // iterated.
        state.userPromoCodes[state.userFor(phone).id] = CopyOnWriteArrayList(listOf(code))
        val main = toTariffPanel(phone) as FragmentActivity
        try {
            // The first row is the tariff already picked, so tapping it again opens its details
            // instead of choosing another tariff.
            main.findViewById<RecyclerView>(R.id.tariffs_list).getChildAt(0).performClick()
            fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
            // single() fails the test unless exactly one details sheet is open.
            val details = all(main.supportFragmentManager.fragments).filterIsInstance<TariffDetailsFragment>().single()
            // The strip is the first DiscountContainer found in a depth-first walk of the sheet's
            // views, and then its coupons list; the result is null until the sheet has a view.
            fun strip() = details.view?.let { v ->
                fun find(v: View): DiscountContainer? = v as? DiscountContainer
                    ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
                find(v)
            }?.findViewById<RecyclerView>(R.id.coupons_list)
            waitFor("the code in the coupon strip", { " in ${texts(strip())}" }) { strip()?.isShown == true && "Ride to the airport" in texts(strip()) }
            val switch = strip()!!.getChildAt(0).findViewById<View>(R.id.promo_switch)
            // The time is taken before the click, so only prices made after the switch satisfy the
            // wait below.
            val switched = System.currentTimeMillis()
            switch.isPressed = true
            switch.performClick()
            // Ordering before the new price arrives could send the draft priced without the code.
            waitForPricesSince(main, switched, "the panel's button with the price with the code")
            // The order names the code by its id (CreateOrderRepository's promo_code with promo_code_v 1).
            assertEquals(code.id, order(main, phone).json.getString("promo_code"))
        } finally {
            app.authInteractor.logout()
        }
    }
}
