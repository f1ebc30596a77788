/*
 * Drives a CircleProgressView connection banner from network lost and available callbacks. Both
 * callbacks feed onConnectionChanged, which cancels any pending timers and then picks one show
 * method; each show method records currentStatus, resets the view and sets its color, message and
 * progress type. The first eligible loss starts a ten-second countdown that ends in the call-taxi
 * state, and later eligible losses go straight there. After a loss, a restored connection shows a
 * success message, and a three-second timer then calls the view's show(). The flags isPaused,
 * shouldShowRestored and canStartCountdown gate which path runs.
 */
package networkstatus

import androidx.annotation.ColorRes
import app.configuration.CitySettingsInteractor
import app.core.mvp.BasePresenter
import app.core.mvp.Presenter
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.helpers.DeviceHelper
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.network4.NetworkListener
import app.network4.NetworkStateManager
import capture.CaptureMode
import circleprogress.CircleProgressView
import com.zennomex.R
import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit

internal class NetworkStatusPresenter(

    private val resourceUtils: ResourceProvider,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val networkStateWatcher: NetworkStateManager,
    private val appUtils: DeviceHelper,
    private val appScheduler: SchedulerProvider,
    private val mainScreenStateController: MainScreenStateController

) : BasePresenter<CircleProgressView>(), Presenter<CircleProgressView>, NetworkListener {

    companion object {

        /**
         * Countdown length in seconds; it also gives the progress animation's duration, 10,000 ms,
         * and the starting total shown.
         */
        private const val TIME_FOR_TIMER = 10L

        @ColorRes
        private val successColorRes = R.color.color_network_panel_success
        @ColorRes
        private val failedColorRes = R.color.color_network_panel_failed
    }

    private var isPaused = false
    private var timerDisposable: Disposable = Disposables.empty()
    private var hideDisposable: Disposable = Disposables.empty()
    /**
     * Stays NOT_INITIALIZED until a show method runs, so an availability callback that arrives
     * before any loss shows no banner.
     */
    private var currentStatus: ConnectionStatus = ConnectionStatus.NOT_INITIALIZED
    private var shouldShowRestored = true
    /**
     * Set to false once the first countdown starts and never set back in this class, so each
     * presenter runs at most one countdown.
     */
    private var canStartCountdown = true
    /**
     * Its isAfterOrderPlaced flag blocks both the countdown and the call-taxi offer.
     */
    private var networkState: MainScreenState = MainScreenState.INIT

    /**
     * Runs when the hide timer fires; it ignores the tick value and calls the view's show().
     */
    private fun hideConnectedPanel(aLong: Long?) {
        presenterView?.show()
    }

    /**
     * Because of the extra one-second delay, value 1 reaches the view as 9 after one second and
     * value 10 reaches it as 0 after ten seconds.
     */
    private fun startCountdown() {
        // Emits 1..TIME_FOR_TIMER once per second, mapped to the seconds left
        timerDisposable =
            Observable.intervalRange(1, TIME_FOR_TIMER, 0, 1, TimeUnit.SECONDS).delay(1, TimeUnit.SECONDS)
                .map { aLong -> TIME_FOR_TIMER - (aLong as Long) }.observeOn(appScheduler.mainThreadScheduler())
                .subscribe(
                    { aLong: Long? -> onCountdownTick(aLong) },
                    { throwable: Throwable? -> Timber.e(throwable) }
                )
        // The field is kept as well so that onConnectionChanged can cancel this countdown
        // directly.
        addDisposable(timerDisposable)
    }

    private fun onCountdownTick(aLong: Long?) {
        // The map step always yields a value, so the non-null assertion holds; the total shown
        // counts down 9 to 0.
        presenterView?.setCircleProgressTotal(aLong!!)
        if (aLong == 0L) {
            showCallTaxi()
        }
    }

    /**
     * Returns true only when city info exists and its phoneOperator is non-null and non-empty.
     */
    private fun hasCityName(): Boolean {
        val cityInfo = citySettingsInteractor.cityInfo
        return if (cityInfo != null) {
            val phoneOperator = cityInfo.phoneOperator
            phoneOperator != null && phoneOperator.length > 0
        } else false
    }

    private fun onConnectionChanged(isAvailable: Boolean) {
        // Cancelling both timers first means a countdown or hide tick from the previous state
        // cannot fire after the state flips.
        timerDisposable.dispose()
        hideDisposable.dispose()
        presenterView?.hideProgress()
        if (isAvailable) {
            // The status is set only after a loss has been shown, so a first callback of available
            // stays silent.
            if (currentStatus != ConnectionStatus.NOT_INITIALIZED) {
                if (shouldShowRestored) {
                    showInternetRestored()
                    startHideTimer()
                    // While paused, the restored banner shows once, and clearing the flag
                    // suppresses later restored banners.
                    if (isPaused) {
                        shouldShowRestored = false
                        return
                    }
                }
            }
        } else if (!isPaused) {
            // Example: on the first loss with no order placed and a phone operator, the countdown
            // starts; the next such loss skips to call taxi.
            if (canStartCountdown && !networkState.isAfterOrderPlaced && hasCityName()) {
                showNoInternetWithTimer()
                startCountdown()
                canStartCountdown = false
            } else {
                if (!networkState.isAfterOrderPlaced && hasCityName()) {
                    showCallTaxi()
                } else {
                    // With an order placed or no phone operator, only the plain no-network banner
                    // shows.
                    showNoInternetWithoutTimer()
                }
            }
        }
    }

    /**
     * Switches the banner to the failed color with the order-by-call message, calls the view's
     * hide() and uses the IMAGE progress type.
     */
    private fun showCallTaxi() {
        currentStatus = ConnectionStatus.CALL_TAXI
        presenterView?.let { presenterView ->
            presenterView.reset()
            presenterView.setCircleProgressColor(resourceUtils.getColor(failedColorRes))
            presenterView.showMessage2(resourceUtils.getString2(R.string.network_status_can_order_by_call))
            presenterView.hide()
            presenterView.setProgressType(CaptureMode.IMAGE)
        }
    }

    private fun showInternetRestored() {
        currentStatus = ConnectionStatus.INTERNET_IS_AVAILABLE
        presenterView?.let { presenterView ->
            presenterView.reset()
            presenterView.setCircleProgressColor(resourceUtils.getColor(successColorRes))
            presenterView.showMessage2(resourceUtils.getString2(R.string.network_status_connection_restored_v2))
            presenterView.setProgressType(CaptureMode.NONE)
        }
    }

    /**
     * Fills the circle to 100 and sets the progress value from 0 over 10,000 ms, matching the ten
     * ticks from startCountdown.
     */
    private fun showNoInternetWithTimer() {
        currentStatus = ConnectionStatus.NO_INTERNET_WITH_TIMER
        presenterView?.let { presenterView ->
            presenterView.reset()
            presenterView.setCircleProgressColor(resourceUtils.getColor(failedColorRes))
            presenterView.setCircleProgress(100)
            presenterView.setCircleProgressValue(
                0,
                TimeUnit.SECONDS.toMillis(TIME_FOR_TIMER)
            )
            presenterView.showMessage2(resourceUtils.getString2(R.string.network_status_no_network))
            presenterView.setCircleProgressTotal(TIME_FOR_TIMER)
            presenterView.setProgressType(CaptureMode.TIMER)
        }
    }

    private fun showNoInternetWithoutTimer() {
        currentStatus = ConnectionStatus.NO_INTERNET_WITHOUT_TIMER
        presenterView?.let { presenterView ->
            presenterView.reset()
            presenterView.setCircleProgressColor(resourceUtils.getColor(failedColorRes))
            presenterView.showMessage2(resourceUtils.getString2(R.string.network_status_no_network))
            presenterView.setProgressType(CaptureMode.NONE)
        }
    }

    /**
     * After three seconds on the main thread, this calls hideConnectedPanel; a new loss cancels it
     * first.
     */
    private fun startHideTimer() {
        hideDisposable = Observable.timer(3, TimeUnit.SECONDS)
            .observeOn(
                appScheduler.mainThreadScheduler()
            )
            .subscribe({ l: Long? -> hideConnectedPanel(l) }, { throwable: Throwable? -> Timber.e(throwable) })
        addDisposable(hideDisposable)
    }

    override fun onNetworkLost() {
        onConnectionChanged(false)
    }

    override fun onNetworkAvailable() {
        onConnectionChanged(true)
    }

    /**
     * Each show method sets one value, and only NOT_INITIALIZED is checked by onConnectionChanged.
     */
    private enum class ConnectionStatus {
        NOT_INITIALIZED, INTERNET_IS_AVAILABLE, NO_INTERNET_WITH_TIMER, NO_INTERNET_WITHOUT_TIMER, CALL_TAXI
    }
}
