/*
 * Loads the user's promo codes and drives the page's view state. Starting the presenter or
 * pressing retry calls refreshList, which disables the buttons, shows loading, and fetches codes
 * in a coroutine. The loaded codes go into the inherited promoCodes list and are mapped for
 * display, or an empty or failure state is shown instead.
 */
package app.notifications

import android.os.Bundle
import app.network3.PromoTracker
import app.util.collections.replaceAll
import presentation.coupon.BaseDiscountPresenter
import app.inappnotification.factory.AppNotificationFactory
import kotlinx.coroutines.launch
import app.core.mvp.Resource
import app.core.price.PriceFormatter
import promo.interactor.PromoInteractor
import promocodes.ui.PromoCodesView
import promocode.adapter.PromoCodeMapper
import regions.RegionsInteractor
import app.core.resources.ResourceProvider as ResourceUtils
import tariffs2.TariffsInteractor
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.feature.inappnotification.AppNotificationController

class PromoCodesPagePresenter(
    private val promoInteractor: PromoInteractor,
    private val priceFormat: PriceFormatter,
    resourceUtils: ResourceUtils,
    appNotificationController: AppNotificationController,
    appNotificationBuilder: AppNotificationFactory,
    couponAnalytics: PromoTracker,
    tariffsInteractor: TariffsInteractor,
) : BaseDiscountPresenter<PromoCodesView>(
    resourceUtils,
    promoInteractor,
    appNotificationController,
    appNotificationBuilder,
    couponAnalytics,
    tariffsInteractor
),
    PromoCodesPageView {

    override fun start() {
        super.start()
        refreshList()
    }

    override fun onRetryClicked() {
        refreshList()
    }

    override fun attachView(view: PromoCodesView, savedState: Bundle?) {
        super.attachView(view, savedState)
    }

    override fun refreshList() {
        updateButtons(isEnabled = false)
        // Loading is shown before the coroutine starts only when there are no codes yet.
        if (promoCodes.isEmpty()) {
            presenterView?.setState(Resource.Loading())
        }

        launch {
            presenterView?.setState(Resource.Loading())
            val response = promoInteractor.loadPromocodes()
            if (response.isOk) {
                // The empty check below runs on the codes just loaded.
                promoCodes.replaceAll(response.promocodes)
                if (promoCodes.isEmpty()) {
                    presenterView?.setState(Resource.Empty())
                } else {
                    // A new mapper is built on each successful load, in the discount pager mode,
                    // using the current city id from RegionsInteractor.
                    val mapper = PromoCodeMapper(PromoCodeMapper.PromoDisplayMode.DISCOUNT_PAGER, priceFormat, promoInteractor)
                    presenterView?.setState(Resource.Success(mapper.mapPromoCodes(RegionsInteractor.cityId, promoCodes)))
                }
            } else {
                // A response that is not ok shows Failure, and onRetryClicked runs the load again
                // from there.
                presenterView?.setState(Resource.Failure())
            }
            // This is reached after the success, empty and failure branches alike, so the buttons
            // are re-enabled whatever the response.
            updateButtons(isEnabled = true)
        }
    }

    override fun onPromoCodeSelected(promo: PromoCodeEntity) {
        // Selecting a promo code does nothing on this page.
    }

}
