/*
 * Hosts a single HistoryOrderInfoFragment and receives dependencies through the history injector.
 * It attaches a Cicerone navigator bound to the content frame only while the activity is resumed,
 * and createIntent packs an order id and the source screen into the launch intent.
 */
package com.zennomex.presentation.historyorder.info.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.mvp.SingleFragmentActivity
import com.zennomex.R
import app.di.AppComponentHolder
import javax.inject.Inject
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import app.notification.AppNotificationPresenter
import com.github.terrakok.cicerone.NavigatorHolder
import telvovik.Destination as ScreenType

class HistoryOrderInfoActivity : SingleFragmentActivity<HistoryOrderInfoFragment>(false) {

    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter
    /**
     * Created at construction and bound to the content_frame container; routed commands take
     * effect there only once the holder has it set.
     */
    private val contentNavigator: ScreenNavigator =
        ScreenNavigator(this, R.id.content_frame)

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    override fun createFragment(): HistoryOrderInfoFragment {
        return HistoryOrderInfoFragment.create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit @Inject fields are filled here, after super.onCreate; reading them before
        // this point would throw.
        AppComponentHolder.getHistoryInjector().injectHistoryOrderInfoActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // Detaching on pause and reattaching in onResumeFragments keeps navigation from running
        // while the activity isn't resumed; Cicerone's holder queues commands until a navigator is
        // set again.
        this.navigatorHolder.removeNavigator()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        this.navigatorHolder.setNavigator(contentNavigator)
    }

    companion object {
        fun createIntent(
            context: Context,
            orderId: Long,
            openedFrom: ScreenType
        ): Intent {
            val intent = Intent(context, HistoryOrderInfoActivity::class.java)
            // The extra keys are plain string literals, so the reading side must use exactly these
            // strings.
            intent.putExtra("extra_history_order_id", orderId)
            intent.putExtra("extra_history_opened_from", openedFrom)
            return intent
        }
    }
}
