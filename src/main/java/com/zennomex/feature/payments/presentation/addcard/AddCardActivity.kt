/*
 * Hosts the card-adding fragment in a screenshot-protected window and builds the intents that open
 * it. Each factory method sets one or two boolean extras, and createFragment reads all four back
 * with their own defaults and passes them to AddCardFragment. Dependencies are injected in
 * onCreate after super.onCreate, and onReady relies on the injected notification presenter being
 * set by then.
 */
package com.zennomex.feature.payments.presentation.addcard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.injection3.AddCardFragment
import app.core.mvp.SingleFragmentActivity
import app.payments.di2.PaymentsComponentHolder
import app.payments.di2.PaymentsDependencies as PaymentsScreenDependencies
import javax.inject.Inject
import app.notification.AppNotificationPresenter
import app.di3.getActivityProviders

class AddCardActivity : SingleFragmentActivity<AddCardFragment>() {

    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays, and
        // it is set before super.onCreate so the flag is in place before any content is shown.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        super.onCreate(savedInstanceState)
        // The provider map is keyed by class, and the cast fails if no PaymentsScreenDependencies
        // entry is registered.
        val dependencies =
            getActivityProviders()[PaymentsScreenDependencies::class.java] as PaymentsScreenDependencies
        PaymentsComponentHolder.getComponent(dependencies).inject(this)
    }

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    /**
     * Missing extras fall back to false, except the default-payment flag, which falls back to
     * true. For example, createDeeplinkIntent sets only the deeplink extra, so its fragment is
     * told to add the card as the default payment type.
     */
    override fun createFragment(): AddCardFragment =
        AddCardFragment.newInstance(
            intent.getBooleanExtra(EXTRA_IS_FROM_DEEPLINK, false),
            intent.getBooleanExtra(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, true),
            intent.getBooleanExtra(KEY_ADD_SBER_CARD, false),
            intent.getBooleanExtra(KEY_ADD_WB_WALLET, false)
        )

    /**
     * The fragment is notified first, and then the normal back handling runs anyway, so the
     * fragment cannot cancel it.
     */
    override fun onBackPressed() {
        fragment.goBack()
        super.onBackPressed()
    }

    companion object IntentFactory {
        private const val EXTRA_IS_FROM_DEEPLINK = "extra_is_from_deeplink"
        private const val KEY_ADD_AS_DEFAULT_PAYMENT_TYPE = "key_add_as_default_payment_type"
        private const val KEY_ADD_SBER_CARD = "key_add_sber_card"
        private const val KEY_ADD_WB_WALLET = "key_add_wb_wallet"

        /**
         * isCardAdding is stored under the deeplink extra, and the default-payment extra is left
         * unset, so it reads as true.
         */
        public fun createDeeplinkIntent(context: Context, isCardAdding: Boolean): Intent {
            val intent = Intent(context, AddCardActivity::class.java)
            intent.putExtra(EXTRA_IS_FROM_DEEPLINK, isCardAdding)
            return intent
        }

        public fun createDefaultTypeIntent(context: Context, needAddAsDefaultType: Boolean): Intent {
            val intent = Intent(context, AddCardActivity::class.java)
            intent.putExtra(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, needAddAsDefaultType)
            return intent
        }

        public fun createSberCardIntent(
            context: Context,
            needAddAsDefaultType: Boolean = false
        ): Intent {
            val intent = Intent(context, AddCardActivity::class.java)
            intent.putExtra(KEY_ADD_SBER_CARD, true)
            intent.putExtra(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, needAddAsDefaultType)
            return intent
        }

        /**
         * Like createSberCardIntent, this defaults needAddAsDefaultType to false, which overrides
         * the true fallback that createFragment would otherwise use.
         */
        fun createWbWalletIntent(
            context: Context,
            needAddAsDefaultType: Boolean = false
        ): Intent {
            val intent = Intent(context, AddCardActivity::class.java)
            intent.putExtra(KEY_ADD_WB_WALLET, true)
            intent.putExtra(KEY_ADD_AS_DEFAULT_PAYMENT_TYPE, needAddAsDefaultType)
            return intent
        }
    }
}
