/*
 * Hosts the order-finished flow in a single content frame, driven through Cicerone's router and
 * navigator holder. On first creation it reads the required OrderFinishedData extra and opens
 * OrderFinishedScreen. The navigator is attached in onResumeFragments and detached in onPause, and
 * the rating component used for injection is cleared in onDestroy. Back presses and results for
 * request codes 20 and 21 go to the current fragments, and moving from OrderFinishedFragment to
 * CommentFragment plays transitions.
 */
package app.rating3

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getCaptionBar
import app.android.extensions.getIme
import app.core3.BundleUtils
import app.di.AppComponentHolder
import app.navigation.FragmentNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.github.terrakok.cicerone.NavigatorHolder
import app.resids.BaseMvpActivity
import app.router.ResultRouter
import app.order.navigation.OrderFinishedScreen
import com.zennomex.R
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import feature.DialogCallback
import javax.inject.Inject
import orderfinished.OrderFinishedFragment
import rating.ui.CommentFragment

class OrderFinishedActivity : BaseMvpActivity() {

    /**
     * One navigator instance, set on the holder again on each resume.
     */
    private val contentNavigator = ContentNavigator()

    @Inject
    lateinit var router: ResultRouter

    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before router or navigatorHolder is read, since both are injected here.
        AppComponentHolder.getRatingComponent().inject(this)
        setContentView(R.layout.activity_common)
        val contentFrame = findViewById<View>(R.id.content_frame)
        contentFrame.doOnApplyWindowInsets { view, windowInsets ->
            val captionBarInsets = windowInsets.getCaptionBar()
            val imeViewInsets = windowInsets.getIme()
            // Keeps left and right padding, and takes the top from the caption bar inset and the
            // bottom from the keyboard inset, so content stays clear of both.
            view.setPadding(view.paddingLeft, captionBarInsets.top, view.paddingRight, imeViewInsets.bottom)
        }
        // Only on first creation: after recreation, the fragment manager restores the existing
        // screen, and navigating again would add a second one.
        if (savedInstanceState == null) {
            // Set here as well, so the navigateTo below is applied right away rather than waiting
            // for onResumeFragments.
            navigatorHolder.setNavigator(contentNavigator)
            val orderFinishedData =
                intent.getParcelableExtra<OrderFinishedData>(KEY_ORDER_FINISHED_DATA) ?: throw IllegalArgumentException(
                    "${OrderFinishedActivity::class.java} requires ${OrderFinishedData::class.java} arguments"
                )
            router.navigateTo(OrderFinishedScreen(orderFinishedData))
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(contentNavigator)
    }

    override fun onPause() {
        // While paused, router commands wait in the holder until onResumeFragments sets the
        // navigator again.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 20 || requestCode == 21) {
            // For these codes, the result goes to the first attached OrderFinishedFragment; if
            // there is none, or the code differs, default handling runs.
            val fragment = supportFragmentManager.fragments.firstOrNull { it is OrderFinishedFragment } as OrderFinishedFragment?
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data)
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The fragment currently in the content frame; if it implements DialogCallback, it handles
        // back itself and the default back action is skipped.
        val dialog = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (dialog is DialogCallback) {
            dialog.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the rating component this activity was injected from.
        AppComponentHolder.clearRatingComponent()
    }

    private inner class ContentNavigator : FragmentNavigator(this@OrderFinishedActivity, R.id.content_frame) {

        override fun setupFragmentTransaction(
            screen: FragmentScreen,
            fragmentTransaction: FragmentTransaction,
            currentFragment: Fragment?,
            nextFragment: Fragment
        ) {
            // Only this screen change gets transitions; every other transaction is left unchanged.
            if (currentFragment is OrderFinishedFragment && nextFragment is CommentFragment) {
                BundleUtils.setupTransitions(fragmentTransaction)
            }
        }
    }

    companion object {
        private const val KEY_ORDER_FINISHED_DATA = "extra_order_finished_data"
    }
}
