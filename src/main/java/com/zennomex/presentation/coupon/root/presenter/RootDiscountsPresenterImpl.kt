/*
 * Stores the selected discounts tab and the tab that carries the badge, and drives the view from
 * them. showDiscounts selects the tab whose index is the enum ordinal, or shows an empty state
 * when no type is set. The badge is recomputed off the main thread and applied on the main thread.
 * Both exit paths log an open event and then close discounts through the router.
 */
package com.zennomex.presentation.coupon.root.presenter

import com.zennomex.core.data.prefs.AppPrefs
import com.zennomex.core.ui.BasePresenter
import com.zennomex.domain.gift.ClientGiftInteractor
import com.github.terrakok.cicerone.Router
import com.zennomex.logger.maincontrol.MainControlAnalytics
import com.zennomex.logger.maincontrol.MainControlOpenSource
import com.zennomex.logger.maincontrol.MainControlOpenType
import com.zennomex.presentation.coupon.root.DiscountsType
import com.zennomex.presentation.coupon.root.view.RootDiscountsView
import com.evernote.android.state.State
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Контейнер экранов скидок: переключает вкладки и
 * показывает бейдж на вкладке подарков партнёров
 */
internal class RootDiscountsPresenterImpl(
    private val router: Router,
    private val appPrefs: AppPrefs,
    private val clientGiftInteractor: ClientGiftInteractor,
    private val mainControlAnalytics: MainControlAnalytics
) : BasePresenter<RootDiscountsView>(),
    RootDiscountsPresenter {

    @State
    var discountsType: DiscountsType? = null

    @State
    var tabPositionWithBadge: Int? = null

    override fun selectDiscountsType(discountsType: DiscountsType) {
        this.discountsType = discountsType
    }

    override fun showDiscounts() {
        discountsType?.let {
            view?.showTabs()
            // The tab index is the enum ordinal (COUPONS 0, PARTNER_GIFTS 1), and the badge passed
            // here is the last known position.
            view?.selectTab(it.ordinal, tabPositionWithBadge)
            updateBadge { view?.setBadge(tabPositionWithBadge) }
        } ?: view?.showEmptyState()
    }

    override fun refreshView() {
        discountsType?.let {
            updateBadge { view?.setBadge(tabPositionWithBadge) }
        }
    }

    private fun updateBadge(action: () -> Unit) {
        // The prefs flag is read when updateBadge is called, not on subscription. doFinally runs
        // the action after success or error, so after an error the view gets the previous badge
        // position.
        addDisposable(clientGiftInteractor.hasUnopenedGifts()
            .zipWith(
                Single.just(!appPrefs.isDiscountsTabOpened),
                BadgeCombiner
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doFinally { action.invoke() }
            .subscribe({
                // With no unopened gifts but the discounts tab not yet opened, the result is still
                // true, so the badge goes on position 1.
                tabPositionWithBadge = if (it) DiscountsType.PARTNER_GIFTS.ordinal else null
            }, ThrowableLogger)
        )
    }

    override fun onScreenShown() {
        mainControlAnalytics.trackOpen(
            MainControlOpenType.DISCOUNTS,
            MainControlOpenSource.ON_SCREEN
        )
        router.closeDiscounts()
    }

    override fun onTabSelected(position: Int) {
        // Position must be 0 or 1 or the values() lookup throws. The badge is refreshed only when
        // the tab that already has it is selected.
        discountsType = DiscountsType.values()[position]
        if (tabPositionWithBadge != null && tabPositionWithBadge == position) {
            updateBadge { view?.setBadge(tabPositionWithBadge) }
        }
    }

    override fun onDeviceBackPressed() {
        mainControlAnalytics.trackOpen(
            MainControlOpenType.DISCOUNTS,
            MainControlOpenSource.DEVICE_BUTTON
        )
        router.closeDiscounts()
    }

    private object BadgeCombiner : BiFunction<Boolean, Boolean, Boolean> {
        override fun apply(hasUnopenedGifts: Boolean, isTabOpened: Boolean) =
            hasUnopenedGifts || isTabOpened
    }

    private object ThrowableLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) = logError(throwable)

        private fun logError(throwable: Throwable?) {
            Timber.e(throwable)
        }
    }
}
