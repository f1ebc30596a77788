/*
 * Hosts the support chat screen as a single SupportChatFragment. createIntent packs the city id,
 * optional order id and source into one SupportScreenNewArgs extra, and createFragment reads that
 * extra back and passes it to SupportChatFragment.newInstance. Dependencies come from the support
 * chat injector in onCreate, and back presses go to the fragment's closeScreen.
 */
package com.zennomex.presentation.chat.support.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.mvp.SingleFragmentActivity
import app.di.AppComponentHolder
import app.notification.AppNotificationPresenter
import com.zennomex.presentation.entity.SupportScreenNewArgs
import javax.inject.Inject

class SupportChatActivity : SingleFragmentActivity<SupportChatFragment>() {
    companion object {
        private const val EXTRA_SUPPORT_CHAT_ARGS = "extra_support_chat_args"

        fun createIntent(
            context: Context,
            cityId: Int,
            orderId: Long?,
            from: SupportScreenNewArgs.Source2
        ): Intent = Intent(context, SupportChatActivity::class.java).apply {
            putExtra(EXTRA_SUPPORT_CHAT_ARGS, SupportScreenNewArgs(cityId, orderId, from))
        }
    }

    /**
     * Filled by the support chat injector in onCreate; onReady uses it to show app notifications
     * over this activity.
     */
    @Inject lateinit var cmAppNotificationHelper: AppNotificationPresenter

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    override fun createFragment(): SupportChatFragment {
        // A null launch intent fails fast with a message naming the expected key and type.
        val launchIntent = intent ?: throw NullPointerException(
            "Get argument with key $EXTRA_SUPPORT_CHAT_ARGS of type ${SupportScreenNewArgs::class.java.name} from null intent"
        )
        // A missing extra throws, so this activity only starts correctly from an intent built by
        // createIntent.
        val args = launchIntent.extras?.getParcelable<SupportScreenNewArgs>(EXTRA_SUPPORT_CHAT_ARGS)
            ?: throw IllegalArgumentException(
                "${launchIntent.javaClass.name} requires argument with key $EXTRA_SUPPORT_CHAT_ARGS of type ${SupportScreenNewArgs::class.java.name}"
            )
        return SupportChatFragment
            .newInstance(args)
    }

    /**
     * super is not called, so back press only runs closeScreen, which ends with finishing the
     * activity.
     */
    override fun onBackPressed() {
        fragment.closeScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getSupportChatInjector().injectSupportChatActivity(this)
    }
}
