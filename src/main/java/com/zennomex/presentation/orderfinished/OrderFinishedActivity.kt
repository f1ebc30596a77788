/*
 * Hosts the order finished flow in one content frame, driven by a router whose navigator is
 * attached only while the activity is resumed. On first creation it reads OrderFinishedData from
 * the intent and passes the order finished screen to the router; on recreation the fragment
 * manager restores the fragments instead. Back presses and results for two request codes are
 * handed to fragments. The flow's DI component is obtained from DiHolder in onCreate and cleared
 * in onDestroy.
 */
package com.zennomex.presentation.orderfinished

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zennomex.R
import app.core.mvp.LifecycleActivity as BaseActivity
import com.zennomex.core.util.FragmentUtils
import com.github.terrakok.cicerone.Router
import backpress.BackPressHandler
import com.zennomex.di.DiHolder
import com.zennomex.entity.CmOrder
import com.zennomex.mvp.OrderFinishedScreen
import com.zennomex.presentation.comment.view.CommentFragment
import com.zennomex.presentation.entity.OrderFinishedData
import com.zennomex.presentation.orderfinished.main.view.OrderFinishedFragment
import javax.inject.Inject
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class OrderFinishedActivity : BaseActivity() {

    @Inject
    lateinit var router: Router
    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    /**
     * Adds the shared transition animation only for a forward move from the order finished
     * fragment to the comment fragment; other transitions get nothing from this override.
     */
    private val fragmentNavigator = object : SupportAppNavigator(this, R.id.content_frame) {
        override fun setupFragmentTransaction(command: Command, from: Fragment?, to: Fragment?, fragmentTransaction: FragmentTransaction) {
            if (command is Forward && from is OrderFinishedFragment && to is CommentFragment) {
                FragmentUtils.applyTransitionAnimation(fragmentTransaction)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for these request codes belong to the order finished screen, if it is shown
        if (requestCode == 20 || requestCode == 21) {
            // Searches every attached fragment, not only the content frame, and takes the first
            // match; with no match the result falls through to the default handling.
            val fragment = supportFragmentManager
                .fragments
                .filterIsInstance<OrderFinishedFragment>()
                .firstOrNull()
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data)
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        // When the shown fragment handles back, the activity's default back behaviour never runs.
        if (fragment is BackPressHandler) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, since router and navigatorHolder are used right after.
        DiHolder.orderFinishedComponent().inject(this)
        setContentView(R.layout.activity_common)
        // Only on first creation; after recreation the restored fragments already show the screen,
        // and issuing it again would add a second copy.
        if (savedInstanceState == null) {
            // Attached before the first router call below; onResumeFragments attaches it again on
            // every resume.
            navigatorHolder.setNavigator(fragmentNavigator)
            val orderFinishedData = intent.getParcelableExtra<OrderFinishedData>(EXTRA_ORDER_FINISHED_DATA)
            // Throws IllegalArgumentException naming both classes when the extra is missing.
            requireNotNull(orderFinishedData) { "${OrderFinishedActivity::class.java}" + " requires ${OrderFinishedData::class.java} arguments" }
            router.h(OrderFinishedScreen(orderFinishedData))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including recreation after a configuration change, after which
        // onCreate obtains the component again.
        DiHolder.clearOrderFinishedComponent()
    }

    override fun onPause() {
        // Detached while paused so navigation commands do not touch the fragment manager;
        // onResumeFragments reattaches it.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Attaching here, after fragments have resumed, keeps fragment transactions away from a state
     * that is not yet restored.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(fragmentNavigator)
    }

    companion object {

        private const val EXTRA_ORDER_FINISHED_DATA = "extra_order_finished_data"
        private const val EXTRA_FROM_ORDER_INFO = "extra_from_order_info"

        /**
         * Data built here is always marked as coming from history, and the intent carries a from
         * order info flag set to true.
         */
        fun createIntent(context: Context, order: CmOrder): Intent {
            val orderFinishedData = OrderFinishedData(order)
            orderFinishedData.fromHistory = true
            return Intent(context, OrderFinishedActivity::class.java).apply {
                putExtra(EXTRA_FROM_ORDER_INFO, true)
                putExtra(EXTRA_ORDER_FINISHED_DATA, orderFinishedData)
            }
        }
    }
}
