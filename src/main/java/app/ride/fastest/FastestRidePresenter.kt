/*
 * Presenter that takes all its collaborators through the constructor. It holds the tariff items,
 * the selected ids and the bottom sheet sizes read from dimension resources.
 */
package app.ride.fastest

import app.core.mvp.BasePresenter
import app.core.mvp.Presenter
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.order.preparing.PreparingOrderPresenter
import app.configuration.CrossCitySettingsInteractor
import app.config.AppConfig
import app.core.price.PriceFormatter
import app.delivery.MainBottomSheetController
import app.analytics.AppEventTracker
import app.analytics2.RatingAnalytics
import app.main.MainScreenStateController
import tariffs.fastest.TariffInFastestViewData
import tariffs2.TariffsInteractor
import com.zennomex.R

class FastestRidePresenter(
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val tariffsInteractor: TariffsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    private val fastestRideAnalytics: RatingAnalytics,
    private val bottomSheetController: MainBottomSheetController,
    private val mainScreenStateController: MainScreenStateController,
    private val analytics: AppEventTracker,
    private val loyaltyProgramAnalytics: AppConfig,
    private val appScheduler: SchedulerProvider,
    private val resourceUtils: ResourceProvider,
    private val priceFormat: PriceFormatter
) : BasePresenter<Any>(), Presenter {

    /**
     * Both start empty. selectedIds is a set, so an id is either selected or not, never counted
     * twice.
     */
    private var tariffItems = emptyList<TariffInFastestViewData>()
    private var selectedIds = emptySet<Int>()

    /**
     * These three sizes are read once, in pixels, during construction and stay fixed for the
     * presenter's life.
     */
    private val fastestBsPeekHeight = resourceUtils.getDimensionPixelSize2(R.dimen.fastest_bs_peek_height)
    private val fastestBsBottomMargin = resourceUtils.getDimensionPixelSize2(R.dimen.fastest_bs_bottom_margin)
    private val fastestBsTopOffset = resourceUtils.getDimensionPixelSize2(R.dimen.fastest_bs_top_offset)

    /**
     * Starts at the resource peek height. Being a var, it can move away from that value while
     * fastestBsPeekHeight keeps the original.
     */
    private var currentPeekHeight = fastestBsPeekHeight

}
