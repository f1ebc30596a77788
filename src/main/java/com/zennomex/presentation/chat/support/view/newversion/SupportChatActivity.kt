/*
 * Opens the newer support chat screen. newIntent packs the order id, origin, topic and source into
 * one parcelable args object, createPresenter reads it back to build the presenter, and back
 * presses go to that presenter.
 */
package com.zennomex.presentation.chat.support.view.newversion

import android.content.Context
import android.content.Intent
import com.zennomex.core.ui.BaseActivity2
import com.zennomex.presentation.entity.SupportScreenNewArgs

class SupportChatActivity : BaseActivity2<SupportChatPresenter>() {

    override fun createPresenter(): SupportChatPresenter {
        // The extra must be present because the declared type is non-null; newIntent always puts
        // it.
        val args: SupportScreenNewArgs = intent.getParcelableExtra(EXTRA_SUPPORT_ARGS)
        return SupportChatPresenter.Factory.create(args)
    }

    override fun onBackPressed() {
        getPresenter().onBackPressed()
    }

    companion object {
        private const val EXTRA_SUPPORT_ARGS = "extra_support_args"

        fun newIntent(
            context: Context,
            orderId: String?,
            from: SupportScreenNewArgs.From,
            topic: String?,
            source: String? = null
        ): Intent {
            val intent = Intent(context, SupportChatActivity::class.java)
            intent.putExtra(EXTRA_SUPPORT_ARGS, SupportScreenNewArgs(orderId, from, topic, source))
            return intent
        }
    }
}
