/*
 * Drives a connectivity status panel from network listener events. It registers itself with the
 * network manager on attach and collects main screen states into mainScreenState. Each lost or
 * available event goes through checkNetwork, which cancels running timers and picks a panel
 * variant, recorded in state. The first qualifying loss shows a ten-second countdown that ends in
 * a call-taxi prompt. Restoration after a loss shows a success panel that hides after three
 * seconds. Taps and dismissals act according to state, and dismissing the call-taxi panel stops
 * later loss panels.
 */
package app.networkpanel

import app.main.MainScreenState
import com.zennomex.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.Logger2

class NetworkPanelPresenterImpl(
    private val resourceUtils: app.core3.ResourceProvider,
    private val citySettingsInteractor: app.configuration.CitySettingsInteractor,
    private val networkStateWatcher: app.network4.NetworkStateManager,
    private val appUtils: app.order.helpers.SystemActionsHelper,
    private val appScheduler: app.core3.SchedulerProvider,
    private val mainScreenStateController: app.main.MainScreenStateController
) : app.resids.BasePresenter<panelprogress.ProgressPanelView>(),
    NetworkPanelPresenter,
    app.network4.NetworkListener {

    /**
     * Set only by the show functions, so it stays NOT_INITIALIZED until the first loss event and
     * an earlier available event shows nothing.
     */
    private var state: NetworkStatus = NetworkStatus.NOT_INITIALIZED
    /**
     * Starts true and is only set to false on an available event after the user canceled; from
     * then on, restoration shows no success panel.
     */
    private var hasBeenNoConnection: Boolean = true
    /**
     * Lets the countdown variant appear just once; later qualifying losses go straight to the
     * call-taxi panel.
     */
    private var firstAppearance: Boolean = true
    /**
     * Set when the call-taxi panel is dismissed; while true, loss events show no panel, and
     * nothing in this class resets it.
     */
    private var isUserCanceled: Boolean = false
    /**
     * Both disposables start disposed, so the first dispose calls in checkNetwork do nothing.
     */
    private var timerObservable: Disposable = Disposables.disposed()
    private var panelDismissObservable: Disposable = Disposables.disposed()
    private var mainScreenState: MainScreenState = MainScreenState.INIT

    /**
     * Final step of the countdown, also reached by tapping during the countdown and by later
     * losses.
     */
    private fun showCallTaxi() {
        state = NetworkStatus.CALL_TAXI
        view?.apply {
            showPanel()
            setPanelColor(resourceUtils.getColor(colorFailed))
            setText(resourceUtils.getString2(R.string.network_status_can_order_by_call))
            startTimer()
            setNetworkPanelIconType(progress.ContentKind.IMAGE)
        }
    }

    private fun showNetworkRestored() {
        state = NetworkStatus.INTERNET_IS_AVAILABLE
        view?.apply {
            showPanel()
            setPanelColor(resourceUtils.getColor(colorSuccess))
            setText(resourceUtils.getString2(R.string.network_status_connection_restored_v2))
            setNetworkPanelIconType(progress.ContentKind.NONE)
        }
    }

    private fun showNoNetwork() {
        state = NetworkStatus.NO_INTERNET_WITHOUT_TIMER
        view?.apply {
            showPanel()
            setPanelColor(resourceUtils.getColor(colorFailed))
            setText(resourceUtils.getString2(R.string.network_status_no_network))
            setNetworkPanelIconType(progress.ContentKind.NONE)
        }
    }

    private fun showNoNetworkWithTimer() {
        state = NetworkStatus.NO_INTERNET_WITH_TIMER
        view?.apply {
            showPanel()
            setPanelColor(resourceUtils.getColor(colorFailed))
            // Fills the ring, then animates it to zero over 10,000 ms to match the ten-second
            // countdown.
            setCircleProgressValue(100)
            setCircleProgressValue(0, TimeUnit.SECONDS.toMillis(10))
            setText(resourceUtils.getString2(R.string.network_status_no_network))
            setTimerNumber(10L)
            setNetworkPanelIconType(progress.ContentKind.TIMER)
        }
    }

    private fun checkNetwork(isAvailable: Boolean) {
        // Cancelling a pending countdown or auto-hide first keeps an old timer from overwriting
        // the panel chosen for this event.
        timerObservable.dispose()
        panelDismissObservable.dispose()
        view?.stopTimer()
        if (!isAvailable) {
            if (!isUserCanceled) {
                // Example: the first loss with no order in progress and a non-empty operator
                // number shows the countdown, and a second loss shows call-taxi. A null or empty
                // number, or an order in progress, gives the plain no-network panel.
                if (firstAppearance && !mainScreenState.isOrderInProgress && citySettingsInteractor.getCityInfo()?.phoneOperator?.isNotEmpty() == true) {
                    showNoNetworkWithTimer()
                    countdownTimer()
                    firstAppearance = false
                } else if (!mainScreenState.isOrderInProgress && citySettingsInteractor.getCityInfo()?.phoneOperator?.isNotEmpty() == true) {
                    showCallTaxi()
                } else showNoNetwork()
            }
        } else {
            // An available event before any panel was shown is ignored.
            if (state != NetworkStatus.NOT_INITIALIZED) {
                if (hasBeenNoConnection) {
                    showNetworkRestored()
                    hidePanelAlter()
                }
                // Runs after the success panel check, so the available event that follows a cancel
                // still shows the restored panel once.
                if (isUserCanceled) hasBeenNoConnection = false
            }
        }
    }

    private fun countdownTimer() {
        // Emits 1 to 10, one per second starting at once, mapped to 9 down to 0 and shifted by one
        // second. The 10 set beforehand is then followed by 9 at one second and 0 at ten seconds,
        // and 0 opens call-taxi.
        timerObservable = Observable.intervalRange(1, 10, 0L, 1L, TimeUnit.SECONDS)
            .map { 10 - it }
            .delay(
                1L,
                TimeUnit.SECONDS
            )
            .observeOn(appScheduler.mainThread2())
            .subscribe({ position ->
                view?.apply {
                    setTimerNumber(position)
                }
                if (position == 0L) showCallTaxi()
            }, Logger2.errorLogger::log)
        addDisposable(timerObservable)
    }

    private fun hidePanelAlter() {
        // Hides the success panel three seconds later on the main thread, unless a new network
        // event disposes it first.
        panelDismissObservable = Observable.timer(3, TimeUnit.SECONDS)
            .observeOn(appScheduler.mainThread2())
            .subscribe({ view?.hidePanel() }, Logger2.errorLogger::log)
        addDisposable(panelDismissObservable)
    }

    override fun onNetworkLost() {
        checkNetwork(false)
    }

    override fun onNetworkAvailable() {
        checkNetwork(true)
    }

    override fun onPanelDismissed() {
        // Only dismissing the call-taxi panel counts as a cancel; other panels are just hidden.
        if (state == NetworkStatus.CALL_TAXI) {
            isUserCanceled = true
        }
        view?.hidePanel()
    }

    override fun onClick() {
        when (state) {
            NetworkStatus.INTERNET_IS_AVAILABLE, NetworkStatus.NOT_INITIALIZED -> {
                // Do nothing
            }
            NetworkStatus.NO_INTERNET_WITHOUT_TIMER -> {
                // Do nothing
            }
            NetworkStatus.NO_INTERNET_WITH_TIMER -> {
                // Tapping during the countdown stops it and skips straight to call-taxi.
                timerObservable.dispose()
                showCallTaxi()
            }
            NetworkStatus.CALL_TAXI -> {
                // Dials the city's operator number if city info still provides one.
                citySettingsInteractor.getCityInfo()?.phoneOperator?.let { appUtils.callNumber(it) }
            }
        }
    }

    override fun attachView(view: panelprogress.ProgressPanelView, savedState: android.os.Bundle?) {
        super.attachView(view, savedState)
        // Collected in the presenter's own coroutine scope, keeping mainScreenState current for
        // the order-in-progress checks.
        mainScreenStateController.states
            .onEach {
                mainScreenState = it
            }
            .launchIn(this)
        // The listener is added on attach and removed on detach, so events arrive only while a
        // view is attached.
        networkStateWatcher.addListener(this)
    }

    override fun detachView(view: panelprogress.ProgressPanelView) {
        super.detachView(view)
        networkStateWatcher.removeListener(this)
    }


    private enum class NetworkStatus {
        NOT_INITIALIZED, INTERNET_IS_AVAILABLE, NO_INTERNET_WITH_TIMER, NO_INTERNET_WITHOUT_TIMER, CALL_TAXI
    }

    companion object {
        /**
         * Color resource ids for the restored panel and for the failure panels.
         */
        private val colorSuccess = R.color.color_network_panel_success
        private val colorFailed = R.color.color_network_panel_failed
    }
}
