/*
 * Hosts the archived support chat screen; the activity takes no extras and builds its presenter
 * from the presenter's factory with no arguments.
 */
package com.zennomex.presentation.chat.support.view.archive

import android.content.Context
import android.content.Intent
import com.zennomex.core.ui.BaseActivity2

class ArchiveChatActivity : BaseActivity2<ArchiveChatPresenter>() {

    override fun createPresenter(): ArchiveChatPresenter {
        return ArchiveChatPresenter.Factory.create()
    }

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, ArchiveChatActivity::class.java)
        }
    }
}
