/*
 * Hosts a single ReceiptFragment built from a HistoryOrderReceiptData passed in the intent under
 * "arg_data". createIntent writes that extra and createFragment reads it back, throwing if the
 * intent or the extra is missing. The Cicerone navigator for the content frame is bound in
 * onResumeFragments and unbound in onPause, so navigation commands reach it only while the
 * activity is resumed.
 */
package com.zennomex.presentation.historyorder.receipt

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zennomex.R
import app.di.AppComponentHolder
import javax.inject.Inject
import app.core.mvp.SingleFragmentActivity
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import app.notification.AppNotificationPresenter

class HistoryOrderReceiptActivity : SingleFragmentActivity<ReceiptFragment>(false) {

    @Inject lateinit var cmAppNotificationHelper: AppNotificationPresenter
    @Inject lateinit var navigatorHolder: NavigatorHolder

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    companion object IntentFactory {
        fun createIntent(context: Context, data: HistoryOrderReceiptData): Intent {
            val intent = Intent(context, HistoryOrderReceiptActivity::class.java)
            intent.putExtra("arg_data", data)
            return intent
        }
    }

    /**
     * Created once per activity instance for R.id.content_frame; it is active only while set on
     * navigatorHolder.
     */
    private val navigationTarget = ScreenNavigator(this, R.id.content_frame)

    override fun createFragment(): ReceiptFragment {
        val intent = getIntent()
            ?: throw NullPointerException(
                "Get argument with key arg_data of type " +
                    HistoryOrderReceiptData::class.java.name + " from null intent"
            )
        // A missing extras bundle and a missing arg_data entry both end in
        // IllegalArgumentException.
        val data = intent.extras?.getParcelable<HistoryOrderReceiptData>("arg_data")
            ?: throw IllegalArgumentException(
                intent.javaClass.name + " requires argument with key arg_data of type " +
                    HistoryOrderReceiptData::class.java.name
            )
        return ReceiptFragment.newInstance(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, so navigatorHolder and cmAppNotificationHelper are
        // not usable before this line.
        AppComponentHolder.getHistoryInjector().injectHistoryOrderReceiptActivity(this)
    }

    override fun onPause() {
        super.onPause()
        navigatorHolder.removeNavigator()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigationTarget)
    }
}
