/*
 * Hosts the order-cancellation flow in one content frame. On a fresh start it reads
 * OrderCanceledArgs from the intent and fetches the cancellation reasons for the order. It then
 * either routes to the reasons screen or finishes when there are none. Navigation goes through the
 * injected router, and the navigator is attached only between onResumeFragments and onPause. Back
 * presses go first to the shown fragment if it handles them, and the injector taken in onCreate is
 * cleared in onDestroy.
 */
package com.zennomex.presentation.ordercanceled

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import activeorders.CancellationRepository
import app.core.mvp.PresenterActivity
import app.di.AppComponentHolder
import app.navigation.ResultRouter
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import app.notification.AppNotificationPresenter
import backpress.BackPressHandler
import app.ui.insets.getImeInsets
import app.ui.insets.getNavigationBarsInsets
import app.ui.insets.setInsetsListener
import com.zennomex.R
import com.zennomex.presentation.ordercanceled.reasons.CancelOrderReasonsArgs
import javax.inject.Inject
import screens.CancelOrderReasonsScreen

class OrderCanceledActivity : PresenterActivity() {
    /**
     * Commits screens into R.id.content_frame, the same container that onBackPressed looks up for
     * the current fragment.
     */
    private val navigator =
        ScreenNavigator(this, R.id.content_frame)
    @Inject
    lateinit var router: ResultRouter
    @Inject
    lateinit var navigatorHolder: NavigatorHolder
    @Inject
    lateinit var cancelOrderInteractor: CancellationRepository
    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    companion object {
        fun createIntent(context: Context, args: OrderCanceledArgs) =
            Intent(
                context,
                OrderCanceledActivity::class.java
            ).putExtras(Bundle().apply {
                // This key must match the one read back in onCreate, or onCreate throws
                // IllegalArgumentException.
                putParcelable("key_order_canceled_activity_args", args)
            })
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment != null && fragment is BackPressHandler) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before any @Inject field is touched, including navigatorHolder in
        // onResumeFragments.
        AppComponentHolder.getOrderCanceledInjector().injectOrderCanceledActivity(this)

        setContentView(R.layout.activity_common)

        val contentFrame = findViewById<View>(R.id.content_frame)

        // Top padding comes from the navigation bar insets and bottom padding from the IME insets,
        // so the content sits above the keyboard; left and right padding are kept as they are.
        contentFrame.setInsetsListener { v, insets ->
            val padding = insets.getNavigationBarsInsets()
            val padding2 = insets.getImeInsets()

            v.setPadding(
                v.paddingLeft,
                padding.top,
                v.paddingRight,
                padding2.bottom
            )
        }

        // After recreation the fragment manager restores the shown screen itself, so navigating
        // again would stack a second copy.
        if (savedInstanceState == null) {
            val currentIntent = intent
                ?: throw NullPointerException(
                    "Get argument with key key_order_canceled_activity_args of type " +
                        OrderCanceledArgs::class.java.name + " from null intent"
                )
            val args = currentIntent.extras?.getParcelable<OrderCanceledArgs>("key_order_canceled_activity_args")
                ?: throw IllegalArgumentException(
                    currentIntent.javaClass.name +
                        " requires argument with key key_order_canceled_activity_args of type " +
                        OrderCanceledArgs::class.java.name
                )
            val reasons =
                cancelOrderInteractor.getCancellationReasons(args.orderId)

            if (reasons.isNotEmpty()) {
                // The command is issued before a navigator is attached, so it takes effect when
                // onResumeFragments sets the navigator.
                router.navigateTo(
                    CancelOrderReasonsScreen(
                        CancelOrderReasonsArgs(
                            args.orderId,
                            reasons
                        )
                    )
                )
            } else {
                // With an empty reason list there is nothing to choose from, so the activity
                // simply closes.
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with getOrderCanceledInjector in onCreate, which asks for the injector again on
        // every creation.
        AppComponentHolder.clearOrderCanceledInjector()
    }

    override fun onPause() {
        super.onPause()

        // Detaches the navigator while paused, so no fragment transaction runs after state is
        // saved.
        navigatorHolder.removeNavigator()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        navigatorHolder.setNavigator(navigator)
    }
}
