package app.order.main

import app.core.mvp.Presenter
import com.zennomex.analytics.common.maincontrol.MenuWayToOpen
import com.zennomex.core.util.ui.MainBottomSheetBehavior
import com.zennomex.feature.order.deeplink.domain.entity.DeeplinkHandlingResult
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.entity.MainStartupAction

/**
 * Contract for the order screen presenter. It also receives bottom-sheet touch events through
 * MainBottomSheetBehavior.TouchEventHandler, so any implementation must handle those too.
 */
interface OrderScreenPresenter : Presenter<OrderScreenView>, MainBottomSheetBehavior.TouchEventHandler {

    fun attachView(view: OrderScreenView)

    fun onDetach()

    /**
     * Suspends, so it must be called from a coroutine. The caller gets back a
     * DeeplinkHandlingResult, or null when the link names no order, and fromPush marks links that arrived through a push.
     */
    suspend fun handleDeeplink(deeplink: String, fromPush: Boolean): DeeplinkHandlingResult?

    fun handleStartupAction(action: MainStartupAction)

    fun openPaymentMethods()

    fun showEmergencyDialog()

    fun showSupportChat()

    fun hideBottomSheet()

    fun showPromo()

    fun resetOrderState()

    fun onOrderCancelled()

    fun onRideStarted()

    fun onDriverArrived()

    fun showRating()

    fun hideRatingDialog()

    fun showFinishedOrder(data: OrderFinishedData)

    fun showSearchAddress()

    fun onResume()

    fun onBackPressed()

    fun requestLocationPermission()

    fun onRefresh()

    fun showMenu()

    fun openMenu(menuWayToOpen: MenuWayToOpen)

    fun showMapOverlay()

    fun showPromoBanner()

    fun showTripDetails()

    fun showShareRoute()

    fun showRateDriver()

    fun hideDriverInfo()

    fun showCancelOrderDialog()

    fun showWaitingForDriver()

    fun showDriverNotFound()

    fun openMainScreenAction()

    fun onPrimaryActionClick()

    fun showInit()

    fun hideMap()

    /** The screen's fragment was paused. */
    fun onViewPaused()

    /** Request code 6 came back with RESULT_OK. */
    fun onResultOkForRequest6()

    /** Request code 19 came back with RESULT_OK. */
    fun onResultOkForRequest19()
}
