package order.coupon

import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.core.mvp.BasePresenter
import app.core.mvp.MessageDisplay
import app.core.mvp.Presenter
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.core.view.DeeplinkParser
import app.network3.PromoTracker
import tariffs2.TariffsInteractor

/**
 * Declares no members of its own; all behaviour comes from BasePresenter, whose view type here is
 * MessageDisplay.
 */
class CouponPresenter(
    private val appScheduler: SchedulerProvider,
    private val deeplinkUtils: DeeplinkParser,
    private val couponAnalytics: PromoTracker,
    private val priceFormat: PriceFormatter,
    private val resourceUtils: ResourceProvider,
    private val tariffsInteractor: TariffsInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
) : BasePresenter<MessageDisplay>(), Presenter<MessageDisplay> {
}
