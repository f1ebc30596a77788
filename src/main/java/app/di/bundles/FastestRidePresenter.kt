/*
 * Presenter state for a fastest-ride bottom sheet. It keeps the tariff rows and a set of their
 * ids, both empty at start, and takes order, tariff, cross-city, analytics, bottom-sheet,
 * scheduler and price-format collaborators through its constructor.
 */
package app.di.bundles

import app.analytics.AnalyticsEvents
import app.analytics2.TariffEventTracker
import app.configuration.CrossCitySettingsInteractor
import app.core3.ResourceProvider
import app.core3.SchedulerProvider
import app.device.PriceFormatter
import app.main2.MainScreenStateController
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import app.order.preparing.PreparingOrderInteractor
import app.resids.BasePresenter
import app.resids.MvpPresenter
import app.resids.MvpView
import app.settings.SettingsHolder
import tariffs.fastest.TariffInFastestViewData
import tariffs2.TariffsInteractor
import com.zennomex.R

class FastestRidePresenter(
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    private val fastestRideAnalytics: TariffEventTracker,
    private val bottomSheetController: MainBottomSheetManager,
    private val mainScreenStateController: MainScreenStateController,
    private val analytics: AnalyticsEvents,
    private val loyaltyProgramAnalytics: SettingsHolder,
    private val appScheduler: SchedulerProvider,
    private val resourceUtils: ResourceProvider,
    private val priceFormat: PriceFormatter
) : BasePresenter<MvpView>(), MvpPresenter<MvpView> {
    private var tariffs: List<TariffInFastestViewData> = emptyList()
    /**
     * Kept as a Set, so each tariff id appears at most once.
     */
    private var tariffIds: Set<Int> = emptySet()
    /**
     * The peek height, bottom margin and top offset are read in pixels once, through the
     * ResourceProvider, when the presenter is constructed.
     */
    private val peekHeight = resourceUtils.getDimensionPixelSize2(R.dimen.fastest_bs_peek_height)
    private val bottomMargin = resourceUtils.getDimensionPixelSize2(R.dimen.fastest_bs_bottom_margin)
    private val topOffset = resourceUtils.getDimensionPixelSize2(R.dimen.fastest_bs_top_offset)
    /**
     * Starts at the resource peek height and, unlike peekHeight, can be reassigned.
     */
    private var currentPeekHeight = peekHeight
}
