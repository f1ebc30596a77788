/*
 * Hosts the add-card screen. Callers build its launch intent with a deeplink flag, and
 * createFragment turns that flag into an AddCardFragment. Back presses reach that fragment before
 * the default handling.
 */
package com.zennomex.presentation.addcard

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.zennomex.core.ui.BaseActivity2
import com.zennomex.presentation.addcard.view.AddCardFragment

class AddCardActivity : BaseActivity2() {
    companion object {
        private const val EXTRA_IS_FROM_DEEPLINK = "extra_is_from_deeplink"

        @JvmStatic
        fun createIntent(context: Context, isFromDeeplink: Boolean = false): Intent {
            return Intent(context, AddCardActivity::class.java).apply {
                putExtra(EXTRA_IS_FROM_DEEPLINK, isFromDeeplink)
            }
        }
    }

    override fun createFragment(): Fragment = newAddCardFragment()

    fun newAddCardFragment(): AddCardFragment {
        // The flag is false when the intent lacks the extra, as with an intent not made by
        // createIntent.
        return AddCardFragment.newInstance(intent.getBooleanExtra(EXTRA_IS_FROM_DEEPLINK, false))
    }

    override fun onBackPressed() {
        // The cast assumes the hosted fragment is always an AddCardFragment; the fragment is
        // notified before super runs.
        val fragment = fragment as AddCardFragment
        fragment.onBackPressed()
        super.onBackPressed()
    }
}
