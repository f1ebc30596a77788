/*
 * Loads promo cards and coupons for the coupons list screen, shows them through CouponsListView
 * and sends clicks to navigation and analytics. loadCoupons puts placeholders on screen, cancels
 * any earlier load and zips a promo card source with a coupon source. Success renders both, and
 * failure shows an error chosen by network state. Promo cards are cached in clientPromoCardsEntity
 * and reused by later loads, while coupons are fetched every time and cleared first on a forced
 * load. The @State fields keep the cache and both flags across state restore.
 */
package com.zennomex.presentation.coupon.couponslist.presenter

import com.zennomex.R
import app.core.resources.ResourceProvider
import com.zennomex.core.utils.deeplink.DeeplinkUtils
import com.zennomex.core.ui.BasePresenter
import com.zennomex.domain.entity.ClientPromoData
import com.zennomex.domain.entity.coupon.CouponEntity
import com.zennomex.domain.entity.promocard.PromoCardEntity
import com.zennomex.domain.entity.promocard.PromoCardRequiredEntity
import com.zennomex.domain.entity.promocard.PromoCardStubEntity
import com.zennomex.domain.entity.promocard.PromoCardsEntity
import com.zennomex.domain.promo.PromoInteractor
import com.github.terrakok.cicerone.Router
import com.zennomex.utils.AppUtils
import com.zennomex.presentation.coupon.AddCouponScreen
import com.zennomex.presentation.coupon.ChainType
import com.zennomex.presentation.coupon.CouponInfoScreen
import com.zennomex.presentation.coupon.analytics.CouponAnalytics
import com.zennomex.presentation.coupon.analytics.CouponAnalyticsUtils
import com.zennomex.presentation.coupon.analytics.ScreenOpenType
import com.zennomex.presentation.coupon.couponslist.view.CouponsListView
import com.zennomex.presentation.entity.AddCouponArgs
import com.zennomex.presentation.entity.CouponInfoArgs
import com.evernote.android.state.State
import com.squareup.picasso.Picasso
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class CouponsListPresenterImpl(
    private val promoInteractor: PromoInteractor,
    private val router: Router,
    private val appUtils: AppUtils,
    private val deeplinkUtils: DeeplinkUtils,
    private val picasso: Picasso,
    private val resourceUtils: ResourceProvider,
    private val analytics: CouponAnalytics
) : BasePresenter<CouponsListView>(), CouponsListPresenter {

    /**
     * Cleared by the first trackScreenOpened call even when no event is logged, so the open event
     * goes out at most once.
     */
    @State
    var isFirstStart = true
    @State
    var clientPromoDataLoaded: Boolean = false
    @State
    var clientPromoCardsEntity: PromoCardsEntity? = null
    /**
     * Starts already disposed, so the first loadCoupons can dispose it without a check.
     */
    private var disposable: Disposable = Disposables.disposed()
    private var screenOpenType: ScreenOpenType? = null

    override fun setScreenOpenType(type: ScreenOpenType?) {
        this.screenOpenType = type
    }

    override fun refresh() {
        // Example: before the first successful render the flag is false, so coupons are cleared
        // and refetched; after it, the stored coupons are requested without a clear.
        loadCoupons(forceUpdate = !clientPromoDataLoaded)
    }

    override fun trackScreenOpened() {
        if (isFirstStart) {
            // Logs only when a type was set and toOpenFromValue maps it to a non-null value.
            screenOpenType?.let { CouponAnalyticsUtils.toOpenFromValue(it)?.let { analytics.logScreenOpened(it) } }
            isFirstStart = false
        }
    }

    override fun onPromoCardClicked(promoCard: PromoCardEntity) {
        // Only PromoCardRequiredEntity cards react; cards of other types are ignored, as are cards
        // with a null or invalid url.
        when (promoCard) {
            is PromoCardRequiredEntity -> {
                val url = promoCard.url ?: return

                if (promoCard.isValidUrl()) {
                    val advTag = promoCard.advTag
                    val openFrom = screenOpenType?.let(CouponAnalyticsUtils::toOpenFromValue)

                    // Deeplinks open without an analytics event; web links log one only when both
                    // the adv tag and the open-from value exist.
                    if (deeplinkUtils.isDeeplink(url)) {
                        view?.openDeeplinkScreen(openFrom)
                    } else {
                        view?.openUrl(url, resourceUtils.getString(R.string.discounts))
                        if (advTag != null && openFrom != null) {
                            analytics.logPromoCardClicked(advTag, openFrom)
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun loadCoupons(forceUpdate: Boolean) {
        Timber.d("Start coupons list loading. Force update: $forceUpdate")

        showPlaceholders()
        // Disposing first means a reload started while another is in flight drops the earlier
        // result.
        disposable.dispose()
        // Emits the cached cards if present, otherwise completes empty so switchIfEmpty falls back
        // to the interactor; onRefresh leaves this cache in place, so a refresh reloads only
        // coupons.
        val promoCardRequest: Single<PromoCardsEntity> = Maybe.create<PromoCardsEntity> {
            if (!it.isDisposed) {
                val promoCards = clientPromoCardsEntity
                if (promoCards != null) {
                    it.onSuccess(promoCards)
                } else {
                    it.onComplete()
                }
            }
        }.switchIfEmpty(promoInteractor.getPromoCardsSortedByReferralType())

        val couponListRequest = if (forceUpdate) {
            promoInteractor.clearCoupons()
                .andThen(promoInteractor.getCoupons())
        } else {
            promoInteractor.getCoupons()
        }
        // Both sources must succeed; an error from either one goes to showLoadErrorState.
        val clientPromoDataObservable = Single.zip(
            promoCardRequest,
            couponListRequest,
            BiFunction<PromoCardsEntity, List<CouponEntity>, ClientPromoData> { t1, t2 -> ClientPromoData(t1, t2) })
            .b(Schedulers.b())
            .a(AndroidSchedulers.mainThread())

        disposable = clientPromoDataObservable
            .b(Consumer { disposable -> addDisposable(disposable) })
            .subscribe(Consumer {
                Timber.d("Client promo data is loaded")
                renderClientPromoData(it)
            }, Consumer {
                Timber.e(it)
                showLoadErrorState()
            })
    }


    private fun showPlaceholders() {
        view?.run {
            // Two stub cards fill the promo area while loading, and the coupon list is set to
            // null.
            showPromoCards(listOf<PromoCardEntity>(
                PromoCardStubEntity(),
                PromoCardStubEntity()
            ))
            showCoupons(null)
            setContentLoaded(false)
            hideError()
            showLoading(true)
            showEmptyState(false)
        }
    }

    private fun renderClientPromoData(clientPromoData: ClientPromoData) {
        // Each coupon image is requested through picasso with the display width and the
        // coupon_details_image_height dimension before the list is shown.
        clientPromoData.couponsList.forEach {
            picasso.load(it.imageUrl)
                .a(
                    resourceUtils.getDisplayMetrics().widthPixels,
                    resourceUtils.getDimensionPixelSize(
                        R.dimen.coupon_details_image_height
                    )
                )
                .d()
                .f()
        }

        // Set before the view update, so later loads reuse these promo cards and refresh skips the
        // forced clear.
        clientPromoDataLoaded = true
        clientPromoCardsEntity = clientPromoData.promoCards
        view?.run {
            showPromoCards(clientPromoData.promoCards.cards)
            showCoupons(clientPromoData.couponsList)
            showEmptyState(clientPromoData.couponsList.isEmpty())
            showLoading(false)
            hideError()
            setContentLoaded(true)
        }
    }

    private fun showLoadErrorState() {
        view?.run {
            showLoading(false)
            showEmptyState(false)
            setContentLoaded(false)
            // The message is chosen by network availability at the moment of the failure.
            if (appUtils.isNetworkAvailable()) {
                showError(
                    resourceUtils.getString(R.string.fail),
                    resourceUtils.getString(R.string.fail_load_promo_data)
                )
            } else {
                showError(
                    resourceUtils.getString(R.string.no_internet_connection),
                    resourceUtils.getString(R.string.check_internet_connection)
                )
            }
        }
    }

    override fun onAddCouponClicked() {
        analytics.logAddCouponClicked()
        router.navigateTo(AddCouponScreen(AddCouponArgs(ChainType.MAIN_CHAIN)))
    }

    override fun onCouponClicked(coupon: CouponEntity) {
        router.navigateTo(CouponInfoScreen(CouponInfoArgs(ChainType.MAIN_CHAIN, coupon)))
        // The event carries only whether the coupon is active.
        analytics.logCouponClicked(coupon.isActive)
    }

    override fun onRefresh() {
        // Reset so that a refresh arriving before this load succeeds also forces a clear.
        clientPromoDataLoaded = false
        loadCoupons(forceUpdate = true)
    }
}
