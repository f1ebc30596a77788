/*
 * Hosts the coupons and discounts flow in R.id.content_frame using Cicerone navigation. On first
 * creation, the ResultRouter opens DiscountPagerScreen as the new root, with the open type taken
 * from the intent or defaulting to PromoCodesScreen. The navigator is attached in
 * onResumeFragments and removed in onPause. A result listener under RESULT_REQ_PROMO_ADDED shows
 * an info dialog for added promo codes, and onDestroy removes it and clears the coupons injector.
 */
package com.zennomex.presentation.coupon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import backpress.BackPressHandler
import app.core.mvp.PresenterActivity
import app.di.AppComponentHolder
import app.injection4.CouponsInjector
import app.navigation.ResultListener
import app.navigation.ResultRouter
import com.github.terrakok.cicerone.NavigatorHolder
import app.notification.AppNotificationPresenter
import app.order.type.PromoType
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import app.ui.insets.getImeAndSystemBarsInsets
import app.ui.insets.setInsetsListener
import com.zennomex.R
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import coupon.info.CouponInfoFragment
import coupon2.DiscountPagerScreen
import javax.inject.Inject

class CouponsActivity : PresenterActivity() {

    companion object {
        private const val EXTRA_OPEN_TYPE = "extra_discount_open_type_args"
        private const val RESULT_REQ_PROMO_ADDED = 12

        fun createIntent(context: Context, openType: DiscountOpenType): Intent =
            Intent(context, CouponsActivity::class.java).apply {
                putExtra(EXTRA_OPEN_TYPE, openType)
            }
    }

    @Inject lateinit var router: ResultRouter
    @Inject lateinit var navigatorHolder: NavigatorHolder
    @Inject lateinit var cmAppNotificationHelper: AppNotificationPresenter

    private lateinit var couponsComponent: CouponsInjector
    private lateinit var promoAddedResultListener: ResultListener

    /**
     * Applies router commands as fragment transactions inside R.id.content_frame.
     */
    private val screenNavigator = ScreenNavigator(this, R.id.content_frame)

    private fun showInfoDialog(promoCov: PromoCodeInfoArgs) {
        CouponInfoFragment.newInstance(promoCov)
            .show(supportFragmentManager, "tag_info_dialog")
    }

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }
    override fun onBackPressed() {
        // A fragment in the container that implements BackPressHandler handles back itself;
        // otherwise the default behaviour runs.
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment != null && fragment is BackPressHandler) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        couponsComponent = AppComponentHolder.getCouponsInjector()
        couponsComponent.injectCouponsActivity(this)
        setContentView(R.layout.activity_common)

        findViewById<View>(R.id.content_frame).apply {
            // Top padding follows the status bar inset and bottom padding follows the
            // IME-and-system-bars inset; left and right padding are kept.
            setInsetsListener(
                block = { view, insets ->
                    val topOffset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                    val bottomOffset = insets.getImeAndSystemBarsInsets().bottom
                    view.setPadding(view.paddingLeft, topOffset, view.paddingRight, bottomOffset)
                }
            )
        }

        // Only on first creation. After recreation the fragment manager restores the screens, and
        // setting a new root would replace them.
        if (savedInstanceState == null) {
            // Set here so the new root command has a navigator before the activity resumes.
            navigatorHolder.setNavigator(screenNavigator)
            val openType = intent.getParcelableExtra<DiscountOpenType>(EXTRA_OPEN_TYPE)
                ?: DiscountOpenType.PromoCodesScreen.instance
            router.newRootScreen(DiscountPagerScreen(openType))
        }

        promoAddedResultListener = app.navigation.ResultListener { data ->
            if (data is PromoCodeInfoArgs) {
                // Refill-balance promo codes get no dialog; other types show the info dialog, and
                // results that are not PromoCodeInfoArgs are ignored.
                if (data.promoCode.type != PromoType.REFILL_ACCOUNT_BALANCE) {
                    showInfoDialog(data)
                }
            }
        }
        // Registered on every onCreate, including recreations, and removed in onDestroy.
        router.addListener(RESULT_REQ_PROMO_ADDED, promoAddedResultListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppComponentHolder.clearCouponsInjector()
        router.removeListener(RESULT_REQ_PROMO_ADDED, promoAddedResultListener)
    }

    override fun onPause() {
        // Removed before super.onPause, so no navigator is attached while the activity is not
        // resumed.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(screenNavigator)
    }
}
