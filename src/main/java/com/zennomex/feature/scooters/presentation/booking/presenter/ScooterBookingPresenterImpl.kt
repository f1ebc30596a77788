/*
 * Drives the scooter booking screen. It watches the controller's selected scooter id, loads
 * details for each non-blank id and passes them to the controller. A separate subscription to the
 * controller's details updates renders them. Order updates from the interactor decide whether the
 * screen shows booking, needs activation or activated, and a change from having orders to having
 * none ends the ride. Every assignment to the observable state property immediately calls the
 * matching view method, and button clicks act according to that state.
 */
package com.zennomex.feature.scooters.presentation.booking.presenter

import android.os.Bundle
import com.zennomex.core.ui.BasePresenter
import com.zennomex.core.util.AppScheduler
import app.core.resources.ResourceProvider
import com.zennomex.core.util.UrentUtils
import com.zennomex.core.util.rx.subscribeSafely
import com.zennomex.data.prefs.client.ClientPrefs
import errorlog.ErrorLogger
import com.zennomex.feature.scooters.domain.entity.ScooterDetails
import com.zennomex.feature.scooters.domain.entity.ScooterOrdersData
import com.zennomex.feature.scooters.exception.ScooterBookingUnavailableException
import com.zennomex.feature.scooters.presentation.booking.view.BatteryLevelCalculator
import com.zennomex.feature.scooters.presentation.booking.view.ScooterBookingState
import com.zennomex.feature.scooters.presentation.booking.view.ScooterBookingState.ACTIVATED
import com.zennomex.feature.scooters.presentation.booking.view.ScooterBookingState.BOOKING
import com.zennomex.feature.scooters.presentation.booking.view.ScooterBookingState.BOOKING_LOADING
import com.zennomex.feature.scooters.presentation.booking.view.ScooterBookingState.BOOKING_UNAVAILABLE
import com.zennomex.feature.scooters.presentation.booking.view.ScooterBookingState.LOADING
import com.zennomex.feature.scooters.presentation.booking.view.ScooterBookingState.NEEDS_ACTIVATION
import com.zennomex.feature.scooters.presentation.booking.view.ScooterBookingView
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import com.zennomex.modules.common.notification.domain.AppNotificationInteractor
import com.zennomex.modules.scooters.PluralResources
import com.zennomex.modules.scooters.StringResources
import com.zennomex.modules.scooters.analytics.events.ScootersAnalytics
import com.zennomex.modules.scooters.analytics.events.params.BookingUnavailableMapper
import com.zennomex.modules.scooters.analytics.events.params.ScooterOpenSource
import com.zennomex.modules.scooters.controller.ScooterController
import com.zennomex.modules.scooters.data.remote.model.ScooterOrderStatus
import com.zennomex.modules.scooters.data.repository.ScootersFeatureStateRepository
import com.zennomex.modules.scooters.domain.interactor.ScootersInteractor
import com.evernote.android.state.State
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import timber.log.Timber
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.DecimalFormat
import kotlin.properties.Delegates

class ScooterBookingPresenterImpl(
    private val resourceUtils: ResourceProvider,
    private val scooterController: ScooterController,
    private val scootersInteractor: ScootersInteractor,
    private val appNotificationInteractor: AppNotificationInteractor,
    private val appNotificationBuilder: AppNotificationBuilder,
    private val appScheduler: AppScheduler,
    private val scootersAnalytics: ScootersAnalytics,
    private val scootersFeatureStateRepository: ScootersFeatureStateRepository,
    private val urentUtils: UrentUtils,
    private val clientPrefs: ClientPrefs,
    private val errorLogger: ErrorLogger
) : BasePresenter<ScooterBookingView>(), ScooterBookingPresenter {
    
    @State
    private var scooterId: String? = null
    @State
    private var urentAppPackage: String? = null
    @State
    private var urentPlayMarketLink: String? = null
    /**
     * Whether the previous orders update held any orders; compared with the next update to detect
     * a finished ride.
     */
    @State
    private var hasActiveOrders = false
    
    /**
     * Delegates.observable fires on every assignment, even to the same value, so repeated order
     * updates re-render the view. It does not fire for the initial LOADING. Analytics fires only
     * when the state actually changes into ACTIVATED: ACTIVATED followed by ACTIVATED shows the
     * view twice but tracks once.
     */
    private var state: ScooterBookingState by Delegates.observable(LOADING) { _, oldValue, newValue ->
        when (newValue) {
            LOADING -> view?.showLoading()
            BOOKING -> view?.showBooking()
            BOOKING_LOADING -> view?.showBookingLoading()
            BOOKING_UNAVAILABLE -> view?.showBookingUnavailable()
            NEEDS_ACTIVATION -> view?.showNeedsActivation()
            ACTIVATED -> {
                view?.showActivated()
                if (oldValue != newValue) {
                    scootersAnalytics.trackScooterActivated()
                }
            }
        }
    }
    
    /**
     * Starts out disposed so that the first loadScooterDetails call subscribes.
     */
    private var detailsSubscription: Disposable = Disposables.disposed()
    
    override fun onViewCreated(view: ScooterBookingView, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Details are loaded and observed before orders, so scooterId is usually set by the time
        // order statuses are matched against it.
        loadScooterDetails()
        observeScooterUpdates()
        subscribeToOrders()
    }
    
    private fun loadScooterDetails() {
        // A new chain is built only when the stored one reports disposed, so repeated calls don't
        // stack subscriptions on the id stream.
        if (detailsSubscription.isDisposed) {
            // Blank ids, such as the empty id set after a failure, are filtered out, so clearing
            // the selection triggers no lookup. Each remaining id is fetched on io. Connection and
            // unknown-host failures are replaced by a ConnectException carrying the localized
            // check-your-internet text, which extractErrorMessage later shows. Other errors pass
            // through unchanged.
            detailsSubscription = scooterController
                .subscribeScooterIdUpdates()
                .subscribeOn(appScheduler.io)
                .observeOn(appScheduler.io)
                .filter { it.isNotBlank() }
                .flatMap { scootersInteractor.getScooterDetails(it).toObservable() }
                .onErrorResumeNext { throwable: Throwable ->
                    when (throwable) {
                        is ConnectException, is UnknownHostException -> Observable.error<ScooterDetails>(
                            ConnectException(
                                resourceUtils.getString(StringResources.network_state_check_internet_connection)
                            )
                        )
                        else -> Observable.error<ScooterDetails>(throwable)
                    }
                }
                .observeOn(appScheduler.mainThread)
                .doOnSubscribe {
                    // A running ride keeps its activated screen instead of flashing the loading
                    // view when details are reloaded.
                    if (state != ACTIVATED) {
                        state = LOADING
                    }
                }
                .subscribeSafely(
                    { scooterController.updateScooterDetails(it, ScooterOpenSource.MAP) },
                    ::bookingUnavailable
                )
            // Registered with the base presenter so it is disposed with the other subscriptions.
            addDisposable(detailsSubscription)
        }
    }
    
    private fun observeScooterUpdates() {
        addDisposable(
            scooterController
                .subscribeScooterDetailsUpdates()
                .subscribeOn(appScheduler.io)
                .observeOn(appScheduler.mainThread)
                .subscribeSafely(
                    ::scooterUpdated,
                    ::bookingUnavailable
                )
        )
    }

    /**
     * Order errors are only logged and don't switch the screen to unavailable.
     */
    private fun subscribeToOrders() {
        addDisposable(
            scootersInteractor.subscribeOrdersUpdates()
                .subscribeOn(appScheduler.io)
                .observeOn(appScheduler.mainThread)
                .subscribeSafely(::processScooterOrdersDataUpdates, Timber::e)
        )
    }

    /**
     * A null data value or an unknown scooterId finds no order. A null status maps to BOOKING.
     */
    private fun processScooterOrdersDataUpdates(data: ScooterOrdersData?) {
        val scooterOrder = data?.orders?.find { it.id == scooterId }
        state = when (scooterOrder?.status) {
            // An order with BOOKING status for this scooter means it is reserved but not yet
            // renting, so the activation screen is shown.
            ScooterOrderStatus.BOOKING -> NEEDS_ACTIVATION
            ScooterOrderStatus.RENTING -> ACTIVATED
            else -> BOOKING
        }

        // This checks every order, not only this scooter's. Any booking whose timeout reached zero
        // or less shows the booking-end toast with the server's counter.
        val bookingIsEnded = data?.orders?.any { it.status == ScooterOrderStatus.BOOKING && it.bookingTimeout <= 0 } ?: false
        if (bookingIsEnded) {
            showToast(StringResources.scooter_toast_booking_end, data?.bookingCounter)
            scootersAnalytics.trackBookingExpired()
        }

        // Null data counts as no orders. Example: the previous update had one order
        // (hasActiveOrders true) and this one has an empty list, so endRide runs. The next empty
        // update does nothing more because hasActiveOrders is then false.
        val hasOrderUpdate = data?.orders?.isNotEmpty() ?: false
        if (hasActiveOrders && !hasOrderUpdate) {
            endRide()
        }

        hasActiveOrders = hasOrderUpdate
    }
    
    /**
     * Runs for each details emission from the controller.
     */
    private fun scooterUpdated(details: ScooterDetails) {
        scooterId = details.scooterId
        details.urentAppData.let {
            urentAppPackage = it.appPackage
            urentPlayMarketLink = it.playMarketLink
        }

        renderScooterDetails(details)
        scootersFeatureStateRepository.setScooterSelected(true)

        // The state is re-evaluated right away against the cached orders snapshot, because
        // scooterId may have just changed.
        processScooterOrdersDataUpdates(scootersInteractor.getOrdersData())
    }

    private fun renderScooterDetails(details: ScooterDetails) {
        // The "0.#" pattern keeps at most one decimal. A battery fraction of 0.456 becomes 45.6
        // and prints "45.6", while 0.5 prints "50".
        val df = DecimalFormat("0.#")
        view?.run {
            val batteryPercent = details.batteryPercent * 100

            setModel(details.model)
            setScooterId(details.scooterId)
            setBatteryCapacity(df.format(batteryPercent))
            setStartPrice(df.format(details.priceDetails.startPrice))
            setPricePerMinute(df.format(details.priceDetails.pricePerMinute))
            setPowerReserve(df.format(details.powerReserve))
            setImageUrl(details.imageUrl)

            // The level indicator receives the 0–100 value, not the raw fraction.
            setBatteryLevel(BatteryLevelCalculator.fromPercent(batteryPercent))
        }
    }
    
    /**
     * Shared error handler for both the details load and the details observation.
     */
    private fun bookingUnavailable(throwable: Throwable) {
        Timber.e(throwable)
        errorLogger.log(throwable)

        scootersFeatureStateRepository.setScooterSelected(false)
        showNotification(extractErrorMessage(throwable))
        // An empty id is ignored by the blank filter in loadScooterDetails, so the restart below
        // waits for a new id instead of refetching the failed one.
        scooterController.setScooterId("")
        // The details chain may have terminated on this error; calling it again resubscribes only
        // if that chain reports disposed.
        loadScooterDetails()
    }
    
    override fun onSecondaryButtonClick() {
        // In NEEDS_ACTIVATION this button runs activateScooter, which cancels the booking. In
        // every other state it opens the external app.
        if (state == NEEDS_ACTIVATION) {
            activateScooter()
        } else {
            openUrentApp()
        }
    }
    
    override fun onPrimaryButtonClick() {
        // Any other state, such as a loading state, is ignored apart from a warning log.
        when (state) {
            BOOKING -> bookScooter()
            NEEDS_ACTIVATION -> openUrentApp()
            else -> Timber.w("scooter_main_button_unprocessed_case")
        }
    }
    
    /**
     * Does nothing when no scooter is known yet. Success leaves the state at BOOKING_LOADING; only
     * a later orders update moves it on.
     */
    private fun bookScooter() {
        scooterId?.run {
            addDisposable(
                scootersInteractor
                    .bookScooter(this)
                    .subscribeOn(appScheduler.io)
                    .observeOn(appScheduler.mainThread)
                    .doOnSubscribe { state = BOOKING_LOADING }
                    .subscribe(
                        {
                            scootersAnalytics.trackBookingSuccess()
                        },
                        {
                            Timber.e(it)
                            errorLogger.log(it)

                            state =
                                    if (it is ScooterBookingUnavailableException) {
                                        scootersAnalytics.trackBookingUnavailable(BookingUnavailableMapper.map(it.booking))
                                        BOOKING_UNAVAILABLE
                                    } else {
                                        BOOKING
                                    }

                            showNotification(extractErrorMessage(it))
                        }
                    )
            )
        }
    }
    
    /**
     * This calls cancelBooking, not an activation request. The state goes to BOOKING_LOADING while
     * the request runs.
     */
    private fun activateScooter() {
        scooterId?.run {
            addDisposable(
                scootersInteractor
                    .cancelBooking(this)
                    .subscribeOn(appScheduler.io)
                    .observeOn(appScheduler.mainThread)
                    .doOnSubscribe { state = BOOKING_LOADING }
                    .subscribe(
                        {
                            state = BOOKING
                            // The remaining-bookings toast appears only when the interactor knows
                            // a count.
                            scootersInteractor.getBookingsLeft()?.run {
                                showToast(StringResources.scooter_toast_booking_cancel, this)
                            }
                            scootersAnalytics.trackBookingCancelled()
                        },
                        {
                            Timber.e(it)
                            errorLogger.log(it)
                            // On failure the reservation is treated as still active.
                            state = NEEDS_ACTIVATION
                        }
                    )
            )
        }
    }

    private fun endRide() {
        // Analytics and the toast run only when a bookings-left count is available. The state and
        // selection are reset either way.
        scootersInteractor.getBookingsLeft()?.let {
            scootersAnalytics.trackRideFinished()
            showToast(StringResources.scooter_toast_ride_end, it)
        }
        state = BOOKING
        scootersFeatureStateRepository.setScooterSelected(false)
    }
    
    private fun openUrentApp() {
        view?.run {
            // With no app data from the scooter details, the link stored in client prefs is used,
            // if there is one.
            if (urentAppPackage == null && urentPlayMarketLink == null) {
                clientPrefs.urentAppLink?.apply { openLink(this) }
            } else {
                // Opens the installed app, otherwise falls back to the store link
                urentAppPackage?.takeIf { urentUtils.isAppInstalled(it) }?.let {
                    openApp(it)
                    // This return leaves openUrentApp from inside the inline lambdas, so the store
                    // link isn't also opened.
                    return
                }
                urentPlayMarketLink?.apply { openLink(this) }
            }
        }
    }
    
    /**
     * A null or blank throwable message falls back to the scooter_already_booked text.
     */
    private fun extractErrorMessage(throwable: Throwable) =
        throwable.message?.takeIf { it.isNotBlank() } ?: resourceUtils.getString(
            StringResources.scooter_already_booked
        )
    
    private fun showNotification(message: String) {
        appNotificationInteractor.show(appNotificationBuilder.createNotification(message))
    }
    
    /**
     * With a counter, the plural phrase for that count is formatted into messageRes. For example,
     * a counter of 2 inserts the bookings_left_counter quantity string for 2. Without a counter,
     * the plain string is used.
     */
    private fun showToast(messageRes: Int, counter: Int?) {
        appNotificationInteractor.show(
            appNotificationBuilder.createToast(
                if (counter != null) {
                    resourceUtils.getFormattedString(
                        messageRes,
                        resourceUtils.getQuantityString(
                            PluralResources.bookings_left_counter,
                            counter
                        )
                    )
                } else {
                    resourceUtils.getString(messageRes)
                }
            )
        )
    }
}
