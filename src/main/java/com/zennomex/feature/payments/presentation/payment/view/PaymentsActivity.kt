/*
 * Hosts the payments fragment built from PaymentsScreenArgs and shows an error notification when a
 * screen it started returns without RESULT_OK. onCreate injects dependencies, sets the container
 * layout with an inset listener, and adds the fragment only on first creation. Back presses go to
 * that fragment when it implements BackPressHandler. The DI holder, which AddCardActivity also
 * uses, is reset in onDestroy.
 */
package com.zennomex.feature.payments.presentation.payment.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.inappnotification.factory.AppNotificationFactory
import com.zennomex.feature.payments.entity.AddPaymentError
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import app.core.mvp.CurtainIds
import app.core.mvp.LayoutIds
import app.core.mvp.PresenterActivity
import app.payments.di2.PaymentsComponentHolder
import app.payments.di2.PaymentsDependencies as PaymentsScreenDependencies
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import backpress.BackPressHandler
import app.notification.AppNotificationPresenter
import payments.R
import app.di3.getActivityProviders
import tgf.feature.inappnotification.AppNotificationController
import app.ui.insets.IntentExtras
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener

class PaymentsActivity : PresenterActivity() {

    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    @Inject
    lateinit var appNotificationBuilder: AppNotificationFactory

    @Inject
    lateinit var appNotificationController: AppNotificationController

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only non-OK results are inspected. A result carrying an AddPaymentError extra leads to a
        // notification, while a null intent or a missing extra does nothing.
        if (resultCode == Activity.RESULT_OK) return
        val error: AddPaymentError? = data?.let {
            IntentExtras.getParcelableExtraCompat(it, EXTRA_ADD_PAYMENT_ERROR, AddPaymentError::class.java)
        }
        if (error != null) {
            val errorText = error.errorText
            // Null or empty text shows nothing. The 1500 ms delay runs in lifecycleScope, so the
            // notification is dropped if the activity is destroyed first.
            if (!errorText.isNullOrEmpty()) {
                lifecycleScope.launch {
                    delay(1500)
                    appNotificationController.showNotification(
                        appNotificationBuilder.createError(error.errorText)
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dependencies =
            getActivityProviders()[PaymentsScreenDependencies::class.java] as PaymentsScreenDependencies
        PaymentsComponentHolder.getComponent(dependencies).inject(this)
        setContentView(LayoutIds.activityFragmentContainer)

        // Top padding comes from the status bar's inset and bottom padding from the
        // keyboard, so content stays above the IME; side padding is unchanged.
        findViewById<View>(R.id.root).setInsetsListener { view, insets ->
            applySystemBarPadding(view, insets)
        }

        // On recreation the fragment manager restores the existing fragment, so replacing it again
        // would create a second instance.
        if (savedInstanceState == null) {
            // Missing args fail fast with IllegalArgumentException, so callers must build the
            // intent through createIntent.
            val args = intent.getParcelableExtra<PaymentsScreenArgs>(EXTRA_PAYMENTS_ARGS)
                ?: throw IllegalArgumentException(
                    PaymentsActivity::class.java.toString() + " requires "
                            + PaymentsScreenArgs::class.java.toString() + " arguments"
                )
            val fragment = createFragment(args)
            supportFragmentManager.beginTransaction()
                .replace(CurtainIds.fragmentContainer, fragment, fragment.javaClass.name)
                .commit()
        }
    }

    private fun applySystemBarPadding(view: View, insets: WindowInsetsCompat) {
        val statusBarTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val imeBottom = insets.getImeInsets().bottom
        // setPadding replaces the top and bottom values each time insets arrive instead of adding
        // to them, so repeated dispatches do not stack padding.
        view.setPadding(view.paddingLeft, statusBarTop, view.paddingRight, imeBottom)
    }

    private fun createFragment(args: PaymentsScreenArgs): Fragment = PaymentsFragment.newInstance(args)

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(CurtainIds.fragmentContainer)
        // A BackPressHandler fragment takes over completely and super is not called, so that
        // fragment decides whether the activity closes.
        if (fragment != null && fragment is BackPressHandler) {
            fragment.onBackPress()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, including configuration changes, and the next onCreate asks
        // the holder for a component again before injecting.
        PaymentsComponentHolder.reset()
    }

    companion object IntentFactory {
        private const val EXTRA_PAYMENTS_ARGS = "extra_payments_args"
        private const val EXTRA_ADD_PAYMENT_ERROR = "extra_add_payment_error"

        public fun createIntent(context: Context, args: PaymentsScreenArgs): Intent {
            val intent = Intent(context, PaymentsActivity::class.java)
            intent.putExtra(EXTRA_PAYMENTS_ARGS, args)
            return intent
        }
    }
}
