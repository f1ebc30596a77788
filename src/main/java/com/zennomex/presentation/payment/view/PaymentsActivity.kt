/*
 * Hosts a single payments fragment in the shared content frame, with arguments passed through the
 * intent extra written by createIntent. Which fragment is shown depends on the loyalty program
 * toggle. Missing arguments on first creation throw; on recreation the fragment manager restores
 * the existing fragment. The DI component is obtained in onCreate and cleared in onDestroy.
 */
package com.zennomex.presentation.payment.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zennomex.R
import com.zennomex.di.DiHolder
import com.zennomex.config.toggle.loyalty.LoyaltyProgramFeatureToggle
import app.core.mvp.LifecycleActivity as BaseActivity
import backpress.BackPressHandler
import com.zennomex.payments.presentation.PaymentsScreenArgs
import com.zennomex.presentation.payment.view.loyalty.LoyaltyPaymentsFragment
import javax.inject.Inject

class PaymentsActivity : BaseActivity() {

    @Inject
    lateinit var loyaltyProgramFeatureToggle: LoyaltyProgramFeatureToggle

    companion object {
        private const val EXTRA_PAYMENTS_ARGS = "extra_payments_args"

        @JvmStatic
        fun createIntent(context: Context, args: PaymentsScreenArgs): Intent =
            Intent(context, PaymentsActivity::class.java)
                .apply { putExtra(EXTRA_PAYMENTS_ARGS, args) }
    }

    /**
     * Called only on first creation, so a restored fragment keeps its type even if the toggle has
     * changed since.
     */
    private fun createFragment(args: PaymentsScreenArgs): Fragment =
        if (loyaltyProgramFeatureToggle.isEnabled()) {
            LoyaltyPaymentsFragment.newInstance(args)
        } else {
            PaymentsFragment.newInstance(args)
        }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        // A BackPressHandler fragment takes over back completely; otherwise the activity's default
        // applies.
        if (fragment != null && fragment is BackPressHandler) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DiHolder.paymentsComponent().inject(this)
        setContentView(R.layout.activity_common)
        if (savedInstanceState == null) {
            // A missing extra ends in the IllegalArgumentException below.
            intent.getParcelableExtra<PaymentsScreenArgs>(EXTRA_PAYMENTS_ARGS)?.let {
                val fragment = createFragment(it)
                supportFragmentManager
                    .beginTransaction()
                    .s(R.id.content_frame, fragment, fragment.javaClass.name)
                    .i()
            } ?: throw IllegalArgumentException("${PaymentsActivity::class.java}" + " requires ${PaymentsScreenArgs::class.java}" + " arguments")
        }
        // Runs on every creation, removing the window background drawn behind the content.
        window.setBackgroundDrawable(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        DiHolder.clearPaymentsComponent()
    }
}
