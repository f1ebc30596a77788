/*
 * Hosts the order details fragment in a full-screen container that pads itself for the system
 * bars. The fragment is built from a parcelled TGFOrder in the launching intent; if none is
 * present, it is built from an order id extra. The activity's injector is obtained in onCreate and
 * released in onDestroy, so the injected featureToggles is set only between those calls.
 */
package com.zennomex.presentation.trackingorderdetails

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import app.core.mvp.BaseFragment
import app.core.mvp.PresenterActivity
import com.zennomex.R
import app.di.AppComponentHolder
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.navigationBarsInsets as getNavigationBars
import app.android.extensions.getSystemBarsAndIme
import featuretoggle.FeatureToggles
import javax.inject.Inject
import tracking.order.details.OrderDetailsFragment
import tgf.core.order.domain.entity.TGFOrder

/** Экран с детальным описанием заказа */
class TrackingOrderDetailsActivity : PresenterActivity() {

    companion object {

        /**
         * Only the order object is attached, so a launch through this intent takes the
         * createByOrder branch whenever the order survives parcelling.
         */
        fun createIntent(context: Context, order: TGFOrder): Intent {
            return Intent(context, TrackingOrderDetailsActivity::class.java).apply {
                putExtra(KEY_EXTRA_ORDER_OBJECT, order)
            }
        }
    }

    @Inject
    lateinit var featureToggles: FeatureToggles

    private fun createTrackingFragment(): BaseFragment {
        // API 33 added a type-safe getParcelableExtra. Older versions use the deprecated untyped
        // call with a nullable cast, so both paths yield null when the extra is absent.
        val order =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(KEY_EXTRA_ORDER_OBJECT, TGFOrder::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(KEY_EXTRA_ORDER_OBJECT) as TGFOrder?
            }
        return if (order != null) {
            OrderDetailsFragment.createByOrder(order)
        } else {
            // Without the id extra this yields 0L, which is passed on to the fragment unchanged.
            val orderId = intent.getLongExtra(KEY_EXTRA_ORDER_ID, 0L)
            OrderDetailsFragment.createByOrderId(orderId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        val contentFrame = findViewById<View>(R.id.content_frame)
        // The top padding follows the top of the combined system-bar and IME insets. The bottom
        // padding uses only the navigation bar, so an open keyboard does not add bottom padding
        // here.
        contentFrame.doOnApplyWindowInsets { view, insets ->
            val statusBarSize = insets.getSystemBarsAndIme().top
            view.setPadding(
                view.paddingLeft,
                statusBarSize,
                view.paddingRight,
                insets.getNavigationBars().bottom
            )
        }
        // Injection runs before the fragment transaction, so featureToggles is set by the time the
        // fragment is created.
        AppComponentHolder.getTrackingOrderDetailsInjector().injectTrackingOrderDetailsActivity(this)
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.content_frame,
                    createTrackingFragment(),
                    TAG_TRACKING_ORDER_DETAILS_FRAGMENT
                )
                .commit()
        }
    }

    override fun onReady() {}

    override fun onDestroy() {
        super.onDestroy()
        AppComponentHolder.clearTrackingOrderDetailsInjector()
    }

}

private const val KEY_EXTRA_ORDER_OBJECT = "extra_order_object"

private const val KEY_EXTRA_ORDER_ID = "extra_order_id"

/**
 * This is public so that other code can look up the fragment by this tag.
 */
const val TAG_TRACKING_ORDER_DETAILS_FRAGMENT = "tag_tracking_order_details_fragment"
