/*
 * Hosts the support tickets screen: the activity's createPresenter override supplies a new
 * SupportTicketsFragment, and createIntent builds the explicit intent that launches it.
 */
package com.zennomex.presentation.supporttickets.view

import android.content.Context
import android.content.Intent

import com.zennomex.core.ui.BaseActivity2

class SupportTicketsActivity : BaseActivity2<SupportTicketsFragment>() {

    override fun createPresenter(): SupportTicketsFragment = SupportTicketsFragment.newInstance()

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SupportTicketsActivity::class.java)
        }
    }
}
