/*
 * Holds the discount pager's screen state: the tab to show, a pending open request, and whether
 * the first-attach analytics event has already fired. The fragment calls openDiscount with its
 * launch argument before attachView. openDiscount turns the open type into a starting page,
 * falling back to the promos screen, and counts the showing in preferences. attachView then acts
 * once on the pending open type, clears it, moves the view to the stored tab and, on the first
 * attach only, tracks the dismissed event. Page changes from the view come back through showPage,
 * which records the tab and toggles the promo-code input. Navigation to the add-coupon screen goes
 * through the router, and coupon details are looked up through the interactor inside a coroutine.
 */
package com.zennomex.presentation.coupon.discountpager.presenter

import app.network3.PromoTracker
import android.os.Bundle
import app.chat3.ChainType
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.entity.AddCouponArgs
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.evernote.android.state.State
import app.core.resources.SchedulerProvider
import coupon.CouponView
import coupon2.AddCouponScreen
import coupon2.CouponTab
import kotlinx.coroutines.launch
import logging.Logger
import app.core.mvp.BasePresenter
import promo.interactor.PromoInteractor
import app.promo3.PromoCodeView
import app.navigation.ResultRouter
import app.settings.AppPreferences

class DiscountPagerPresenterImpl(
    private val router: ResultRouter,
    private val promoInteractor: PromoInteractor,
    private val appScheduler: SchedulerProvider,
    private val appPrefs: AppPreferences,
    private val couponAnalytics: PromoTracker,
) : CouponView, BasePresenter<PromoCodeView>() {

    /**
     * Page index that attachView moves the view to; it stays null until openDiscount or showPage
     * sets it.
     */
    @State
    internal var tabPosition: Int? = null

    @State
    internal var tabPositionWithBadge: Int? = null

    /**
     * Pending open request, saved with the state so it survives recreation; attachView handles it
     * and then sets it to null.
     */
    @State
    internal var openType: DiscountOpenType? = DEFAULT_OPEN_TYPE

    /*we need dismis analytics event when user first open screen*/
    @State
    internal var isFirstStart: Boolean = true

    override fun dismiss() {
        handleResume()
    }

    /**
     * Only PAGE_PROMOCODE shows the promo-code input, and every other tab hides it. The index is
     * kept so that a later attach reopens the same page.
     */
    override fun showPage(pageNumber: Int) {
        val currentTab = CouponTab.fromNumericValue(pageNumber)
        presenterView?.setPromoCodeVisible(currentTab == CouponTab.PAGE_PROMOCODE)
        tabPosition = pageNumber
    }

    private fun handleResume() {
    }

    /**
     * A null argument falls back to DEFAULT_OPEN_TYPE, so null gives PromosScreen and its
     * pageNumber becomes the starting tab. Each call adds one to the show counter in preferences.
     */
    override fun openDiscount(openType: DiscountOpenType?) {
        val actualOpenType = openType ?: DEFAULT_OPEN_TYPE
        tabPosition = actualOpenType.pageNumber.numericValue
        this.openType = actualOpenType
        appPrefs.isDiscountScreenWasShowed = true
        appPrefs.discountCenterShowedTimes = appPrefs.discountCenterShowedTimes + 1
    }

    /**
     * Reached from back press and from the toolbar home item.
     */
    override fun close() {
        router.clearResults()
    }

    override fun attachView(
        view: PromoCodeView,
        savedState: Bundle?,
    ) {
        // Runs before the branches below, since openCouponInfo reaches the view through
        // presenterView rather than the view argument.
        super.attachView(view, savedState)
        // A local copy lets the when smart-cast the mutable property to each subtype.
        val openType = openType
        when (openType) {
            is DiscountOpenType.AddPromoCodeScreen -> {
                view.applyPromoCode(openType.promoCode, openType.navigationChain)
            }
            is DiscountOpenType.PromoInfoScreen -> {
                openCouponInfo(openType.promoCode)
            }
            is DiscountOpenType.PromotionInfoScreen -> {
                openPromotionInfo(openType.promotionId)
            }
            is DiscountOpenType.PromosScreen,
            is DiscountOpenType.PromoCodesScreen,
            -> Unit
            null -> Unit
        }
        // Clearing the request keeps a later attach, such as one after the view is recreated, from
        // repeating the navigation; tabPosition is kept.
        this.openType = null
        // When no tab was chosen, the pager keeps its current page.
        tabPosition?.let(view::openPage)
        if (isFirstStart) {
            couponAnalytics.trackPromoDismissed()
            isFirstStart = false
        }
    }

    private fun openPromotionInfo(promotionId: String) {
    }

    private fun openCouponInfo(promoCode: String) {
        launch {
            // findPromoCode is tried first. Only when it returns null does loadPromocodes(true)
            // run and get searched for an entry whose number equals promoCode.
            val coupon = promoInteractor.findPromoCode(promoCode)
                ?: promoInteractor.loadPromocodes(true).promocodes.firstOrNull { it.number == promoCode }
            if (coupon != null) {
                val args = PromoCodeInfoArgs(ChainType.MAIN_CHAIN, coupon)
                // If the view detached before the lookup finished, presenterView is null and
                // nothing opens.
                presenterView?.openPromoCodeInfo(args)
            } else {
                Logger.error(
                    "Impossible open Coupon info bottom sheet from promocode: $promoCode" +
                        " because getCoupons endpoint failed",
                )
            }
        }
    }

    override fun applyPromoCode(
        promoCode: String,
        navigationChain: ChainType,
    ) {
        val addCouponArgs = AddCouponArgs(navigationChain, promoCode)
        // Carries both the code and the chain into AddCouponScreen.
        router.navigateTo(AddCouponScreen(addCouponArgs))
    }

    /**
     * Tracks the screen-opened event and then opens AddCouponScreen on the main chain without a
     * promo code.
     */
    override fun showError() {
        val arg = AddCouponArgs(ChainType.MAIN_CHAIN)
        couponAnalytics.trackPromoScreenOpened()
        router.navigateTo(AddCouponScreen(arg))
    }

    companion object {
        /**
         * Starting value of openType and the fallback in openDiscount.
         */
        private val DEFAULT_OPEN_TYPE: DiscountOpenType = DiscountOpenType.PromosScreen.instance
    }
}
