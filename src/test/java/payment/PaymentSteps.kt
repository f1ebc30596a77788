package payment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity
import com.zennomex.presentation.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import payment.list.PaymentMethodsFragment
import start.JobSteps.openMenu
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/** The steps that the add-a-way-to-pay jobs share. */
object PaymentSteps {
    private val app get() = RuntimeEnvironment.getApplication() as TorsaTroApplication

    /**
     * Signs [phone] in, starts the app from the launcher, opens payments from the menu sheet, taps its add button and, in
     * the ways-to-add sheet that it shows, the way titled [way]; the answer is the payments screen.
     */
    fun addWayToPay(phone: String, way: Int): PaymentsActivity {
        signIn(phone)
        ShadowChoreographer.setPaused(true)
        val main = Robolectric.buildActivity(MainActivity::class.java, startSignedIn()).setup().get()
        val rows = openMenu(main)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { app.getString(R.string.payments_title) in texts(it) }.performClick()
        val payments = Robolectric.buildActivity(PaymentsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val add = payments.findViewById<View>(R.id.payment_types_add_payment)
        waitFor("the payments screen in its window") { add.isAttachedToWindow } // the frames are paused: it attaches as the clock runs
        add.performClick()
        fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
        var row: View? = null
        waitFor("the way to add '${app.getString(way)}'", { " " + all(payments.supportFragmentManager.fragments).map { it.javaClass.simpleName + ":" + (it.view?.findViewById<RecyclerView>(R.id.payment_list)?.let { l -> "${l.adapter?.itemCount}/${l.childCount} ${texts(l)}" }) } }) {
            val ways = all(payments.supportFragmentManager.fragments).filterIsInstance<PaymentMethodsFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.payment_list)
            row = ways?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { app.getString(way) in texts(it) } }
            row != null
        }
        row!!.findViewById<View>(R.id.payment_item).performClick()
        return payments
    }
}
