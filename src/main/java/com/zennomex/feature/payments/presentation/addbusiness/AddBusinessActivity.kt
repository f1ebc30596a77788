/*
 * Hosts the add-card fragment as this screen's single fragment and shows the app notification when
 * the screen is ready. onCreate sets the secure window flag before the base class builds the
 * screen, then injects the notification presenter from the payments component. Back presses let
 * the fragment run its own back navigation before the default handling.
 */
package com.zennomex.feature.payments.presentation.addbusiness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import addcard.AddCardFragment
import app.di3.getActivityProviders
import javax.inject.Inject
import app.core.mvp.SingleFragmentActivity
import app.notification.AppNotificationPresenter
import app.payments.di2.PaymentsComponentHolder
import app.payments.di2.PaymentsDependencies

class AddBusinessActivity : SingleFragmentActivity<AddCardFragment>() {

    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    override fun createFragment(): AddCardFragment {
        return AddCardFragment.create()
    }

    override fun onBackPressed() {
        // The fragment's navigateBack runs first, then the base class back handling.
        fragment.navigateBack()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps the card details out of screenshots and the recent apps preview.
        window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        super.onCreate(savedInstanceState)
        // The dependencies are looked up by class and cast with as, so a registered object of
        // another type throws here.
        val dep = getActivityProviders().get(PaymentsDependencies::class.java) as PaymentsDependencies
        PaymentsComponentHolder.getComponent(dep).inject(this)
    }

    companion object {
        /**
         * The intent carries no extras, since the screen reads no input from it.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, AddBusinessActivity::class.java)
        }
    }
}
