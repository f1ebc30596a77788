/*
 * Loads the user's promo codes for a discount page and pushes Loading, Empty, Success or Failure
 * states to the attached view. Both start and retry go through refreshState. It disables the
 * buttons and fetches the list in a coroutine. On success it replaces the inherited promoCodes
 * cache and maps the codes into items for the current region. Finally it re-enables the buttons.
 */
package app.di.services

import android.os.Bundle
import app.collections.replaceWith
import app.core3.ResourceProvider
import app.device.PriceFormatter
import app.di.AppNotificationSource
import app.notification2.AppNotificationFactory
import promo.interactor.PromoInteractor
import app.promocodes.PromoCodesView
import wd0.PromoCodeListResponse
import app.provider.session.PromoTracker
import regions.RegionsInteractor
import app.resids.UiResult
import tariffs2.TariffsInteractor
import kotlinx.coroutines.launch
import promo.discount.BaseDiscountPresenter
import promo.list.PromoCodeItemMapper
import tgf.core.promo.domain.entity.PromoCodeEntity

class PromoCodesPagePresenter(
    private val promoInteractor: PromoInteractor,
    private val priceFormat: PriceFormatter,
    resourceUtils: ResourceProvider,
    appNotificationInteractor: AppNotificationSource,
    appNotificationBuilder: AppNotificationFactory,
    couponAnalytics: PromoTracker,
    tariffsInteractor: TariffsInteractor
) : BaseDiscountPresenter<PromoCodesView>(resourceUtils,
    promoInteractor,
    appNotificationInteractor,
    appNotificationBuilder,
    couponAnalytics,
    tariffsInteractor
), PromoCodesPageView {

    override fun onRetryClicked() {
        refreshState()
    }

    override fun refreshState() {
        // The buttons stay disabled from here until the launched fetch has returned a response and
        // the view state has been set.
        updateButtons(false)
        // Reset to Loading only when nothing is cached; the launched block below resets it again in
        // every case.
        if (promoCodes.isEmpty()) {
            view?.setState(UiResult.Loading())
        }
        launch {
            view?.setState(UiResult.Loading())
            val response: PromoCodeListResponse = promoInteractor.fetchPromocodes()
            if (response.isSuccess()) {
                // The cache is overwritten only on a successful response, so a failed fetch leaves
                // the earlier codes in place.
                promoCodes.replaceWith(response.promoCodes)
                if (promoCodes.isEmpty()) {
                    view?.setState(UiResult.Empty())
                } else {
                    // A new mapper is built for each successful load, using the DISCOUNT_PAGER
                    // chain.
                    val promoCodeItemMapper = PromoCodeItemMapper(PromoCodeItemMapper.PromoCodeMapperChain.DISCOUNT_PAGER, priceFormat, promoInteractor)
                    view?.setState(
                        UiResult.Success(
                            promoCodeItemMapper.mapPromoCodes(RegionsInteractor.getRegionId(), promoCodes)
                        )
                    )
                }
            } else {
                view?.setState(UiResult.Failure())
            }
            updateButtons(true)
        }
    }

    override fun start() {
        super.start()
        // Each start triggers a fresh fetch, even when codes are already cached.
        refreshState()
    }

    /**
     * Does nothing on this page.
     */
    override fun showPromoInfo(promo: PromoCodeEntity) {
    }

    override fun attachView(view: PromoCodesView, savedState: Bundle?) {
        super.attachView(view, savedState)
    }
}
