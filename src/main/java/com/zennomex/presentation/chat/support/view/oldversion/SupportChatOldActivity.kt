/*
 * Opens the older support chat screen. It carries the origin string and an optional order id to
 * its presenter inside one parcelable args object, and it routes back presses to that presenter.
 */
package com.zennomex.presentation.chat.support.view.oldversion

import android.content.Context
import android.content.Intent
import com.zennomex.core.ui.BaseActivity2
import com.zennomex.presentation.entity.SupportScreenArgs

class SupportChatOldActivity : BaseActivity2<SupportChatOldPresenter>() {

    override fun createPresenter(): SupportChatOldPresenter {
        val args: SupportScreenArgs = intent.getParcelableExtra(EXTRA_SUPPORT_ARGS)
        return SupportChatOldPresenter.Factory.create(args)
    }

    override fun onBackPressed() {
        getPresenter().onBackPressed()
    }

    companion object {
        private const val EXTRA_SUPPORT_ARGS = "extra_support_args"

        /**
         * orderId defaults to null, so callers without an order pass only the origin.
         */
        fun newIntent(context: Context, from: String, orderId: String? = null): Intent {
            val intent = Intent(context, SupportChatOldActivity::class.java)
            intent.putExtra(EXTRA_SUPPORT_ARGS, SupportScreenArgs(from, orderId))
            return intent
        }
    }
}
