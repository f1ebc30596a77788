package tariffs

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.orderoptions.OrderOptionsBottomSheet
import app.orderoptions.OrderOptionsFragment
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.AndroidHostRunner
import order.TariffPanelSteps.toTariffPanel
import order.TariffPanelSteps.order
import order.TariffPanelSteps.waitForPricesSince
import start.JobSteps.texts
import start.JobSteps.waitFor

/**
 * Order options: the tariff panel's options row opens the options modal with the city's options; the two tapped
 * and confirmed are counted on the options row and go with the order that the panel's button places, and the server
 * keeps them. The order sends its options as the app's run-length bit string: bit 10 is a fixed marker, so no option
 * is "1a9", option 1 "1a81" and options 1 and 2 "1a711".
 */
@RunWith(AndroidHostRunner::class)
class OrderOptionsJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun optionsPickedInTheModalAreCountedAndGoWithTheOrder() {
        val phone = "79990003377"
        val main = toTariffPanel(phone) as FragmentActivity
        try {
            main.findViewById<View>(R.id.order_options_item).performClick()
            fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
            var modal: Fragment? = null
            var options: RecyclerView? = null
            waitFor("the options modal with the city's options") {
                modal = all(main.supportFragmentManager.fragments).firstOrNull { it is OrderOptionsFragment || it is OrderOptionsBottomSheet }
                options = modal?.view?.findViewById(R.id.order_tariff_options_list)
                "Child seat" in texts(options)
            }
            for (name in listOf("Child seat", "Pet"))
                (0 until options!!.childCount).map { options!!.getChildAt(it) }.first { name in texts(it) }.performClick()
            // The done button: the modal's own, or the footer that the curtain holding it shows.
            var done: View? = null
            waitFor("the options' done button") {
                done = all(main.supportFragmentManager.fragments).firstNotNullOfOrNull { it.view?.findViewById<View>(R.id.order_options_button) }
                done?.isShown == true
            }
            val picked = System.currentTimeMillis()
            done!!.performClick()
            waitForPricesSince(main, picked, "the panel's button with the prices of the options")
            waitFor("the options row with the count of the two options") {
                main.findViewById<View>(R.id.order_options_item).findViewById<TextView>(R.id.order_options_count).let { it.isShown && it.text.toString() == "2" }
            }
            assertEquals("1a711", order(main, phone).json.getString("o"))
        } finally {
            app.authInteractor.logout()
        }
    }
}
