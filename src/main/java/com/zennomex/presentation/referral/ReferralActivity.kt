/*
 * Hosts the referral screen. newIntent packs a ReferralArgs into the launch Intent, and when the
 * activity is asked for its fragment it unpacks the args and passes them to ReferralFragment. Back
 * presses reach the fragment first and then the default activity handling.
 */
package com.zennomex.presentation.referral

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.zennomex.core.ui.BaseActivity2
import com.zennomex.presentation.entity.ReferralArgs
import com.zennomex.presentation.referral.ui.ReferralFragment

class ReferralActivity : BaseActivity2() {
    override fun createFragment(): Fragment = buildFragment()

    fun buildFragment(): ReferralFragment {
        // The extra is expected to be present, and newIntent always sets it.
        val args: ReferralArgs = intent.getParcelableExtra(EXTRA_REFERRAL_ARGS)
        return ReferralFragment.newInstance(args)
    }

    override fun onBackPressed() {
        // The cast assumes the hosted fragment is the ReferralFragment built by createFragment.
        val fragment = this.fragment as ReferralFragment
        fragment.onBackPressed()
        // The fragment is notified before the activity handles back, so its work runs while the
        // screen is still open.
        super.onBackPressed()
    }

    companion object {
        private const val EXTRA_REFERRAL_ARGS = "extra_referral_args"

        @JvmStatic
        fun newIntent(context: Context, trigger: String? = null, shareDialogShown: Boolean = false): Intent =
                Intent(context, ReferralActivity::class.java).putExtra(EXTRA_REFERRAL_ARGS, ReferralArgs(trigger, shareDialogShown))
    }
}
