/*
 * Drives the scooter activation sheet. It loads details for each scooter id the controller emits,
 * combines them with the user's payments into the view state, and runs the book, cancel and rent
 * flows. Details flow from scooterIds through scooterDetailsById to scooterController.showScooter,
 * while the scooterDetails stream combined with payments fills the Loaded state. That combined
 * stream is the only writer of the shared fields scooterId and selectedPayment, so booking,
 * cancelling and renting do nothing, or report a missing payment, until it has emitted. Renting
 * runs from onRentClicked through the terms check to setRentStarted, then either Google Pay or
 * startRent, and finally handleRentResult, which publishes a lock instruction to the instruction
 * repository.
 */
package com.zennomex.feature.scooters.presentation.activation.viewmodel

import android.webkit.URLUtil
import androidx.annotation.StringRes
import com.zennomex.client.data.dto.PaymentType
import com.zennomex.client.domain.entity.PaymentInfo
import com.zennomex.common.analytics.licence.LicenceAction
import com.zennomex.common.analytics.licence.LicenceOwner
import com.zennomex.common.analytics.licence.UserLicenceAnalytics
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.core.ui.mvvm.WebViewEvent
import com.zennomex.core.util.AppScheduler
import app.core.resources.ResourceProvider
import com.zennomex.core.util.prefs.AppPrefs
import com.zennomex.core.util.rx.subscribeSafely
import errorlog.ErrorLogger
import com.zennomex.feature.scooters.domain.entity.CarabinerLockInstruction
import com.zennomex.feature.scooters.domain.entity.ElectronicUnlockInstruction
import com.zennomex.feature.scooters.domain.entity.LockInstructionType
import com.zennomex.feature.scooters.domain.entity.ScooterCodeLockRequest
import com.zennomex.feature.scooters.domain.entity.ScooterDetails
import com.zennomex.feature.scooters.domain.entity.ScooterLockInstruction
import com.zennomex.feature.scooters.domain.entity.ScooterOrdersData
import com.zennomex.feature.scooters.domain.entity.rent.RentingUnavailableReason
import com.zennomex.feature.scooters.exception.ScooterBookingUnavailableException
import com.zennomex.feature.scooters.exception.ScooterRentingUnavailableException
import com.zennomex.feature.scooters.presentation.activation.model.ScooterStartRentResult
import com.zennomex.feature.scooters.presentation.booking.view.BatteryColor
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import com.zennomex.modules.common.notification.domain.AppNotificationInteractor
import com.zennomex.modules.scooters.R
import com.zennomex.modules.scooters.analytics.events.rent.RentFailureReason
import com.zennomex.modules.scooters.analytics.events.rent.params.LockTypeEvent
import com.zennomex.modules.scooters.analytics.events.rent.params.RentStartEvent
import com.zennomex.modules.scooters.analytics.tracker.ScootersAnalytics
import com.zennomex.modules.scooters.analytics.tracker.model.BookingUnavailableReason
import com.zennomex.modules.scooters.analytics.tracker.model.ScooterOpenSource
import tgf.core.constants.OrderStatus
import com.zennomex.modules.scooters.data.api.dto.ScooterLockType
import com.zennomex.modules.scooters.data.repository.ScooterInstructionStateRepository
import com.zennomex.modules.scooters.data.repository.ScootersFeatureStateRepository
import com.zennomex.modules.scooters.domain.interactor.ScootersInteractor
import com.zennomex.modules.scooters.ui.ScooterController
import com.zennomex.modules.scooters.ui.activation.BookingButtonState
import com.zennomex.modules.scooters.ui.activation.BottomSheetCloseEvent
import com.zennomex.modules.scooters.ui.activation.DismissProgressEvent
import com.zennomex.modules.scooters.ui.activation.DismissTermsEvent
import com.zennomex.modules.scooters.ui.activation.GooglePayEvent
import com.zennomex.modules.scooters.ui.activation.Payment
import com.zennomex.modules.scooters.ui.activation.PaymentState
import com.zennomex.modules.scooters.ui.activation.ScooterActivationViewState
import com.zennomex.modules.scooters.ui.activation.ScooterFinishEvent
import com.zennomex.modules.scooters.ui.activation.ScooterInfo
import com.zennomex.modules.scooters.ui.activation.ScooterInfoState
import com.zennomex.modules.scooters.ui.activation.ShowBookingUnavailableEvent
import com.zennomex.modules.scooters.ui.activation.ShowConfirmBookingEvent
import com.zennomex.modules.scooters.ui.activation.ShowPaymentsEvent
import com.zennomex.modules.scooters.ui.activation.ShowProgressEvent
import com.zennomex.modules.scooters.ui.activation.ShowTermsEvent
import com.zennomex.modules.scooters.ui.state.ScootersFeatureState
import com.zennomex.payments.domain.interactor.PaymentsInteractor
import com.zennomex.payments.mapper.toPaymentViewEntity
import com.evernote.android.state.State
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import timber.log.Timber
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * Every reactive call does its work on the io scheduler and handles results on the main thread.
 * User-facing errors and toasts go through appNotificationInteractor rather than view events.
 */
class ScooterActivationViewModel(
    private val resourceUtils: ResourceProvider,
    private val scooterController: ScooterController,
    private val scootersInteractor: ScootersInteractor,
    private val appNotificationInteractor: AppNotificationInteractor,
    private val appNotificationBuilder: AppNotificationBuilder,
    private val appScheduler: AppScheduler,
    private val scootersAnalytics: ScootersAnalytics,
    private val scootersFeatureStateRepository: ScootersFeatureStateRepository,
    private val paymentsInteractor: PaymentsInteractor,
    private val scooterInstructionStateRepository: ScooterInstructionStateRepository,
    private val appPrefs: AppPrefs,
    private val userLicenceAnalytics: UserLicenceAnalytics,
    private val errorLogger: ErrorLogger
) : BaseViewModel<ScooterActivationViewState>() {

    /**
     * Starts as an already disposed handle, so calling dispose on it in cancelBooking does nothing
     * when no booking stream was stored here.
     */
    private var bookingSubscription: Disposable = Disposables.disposed()
    /**
     * Kept separately from the other disposables because subscribeToScooterDetails checks
     * isDisposed to decide whether to subscribe again. Starting disposed lets the first call from
     * init subscribe.
     */
    private var scooterDetailsSubscription: Disposable = Disposables.disposed()
    /**
     * Restored across process recreation by the State annotation. It is otherwise set only in
     * handleScooterDetails, and it stays null until details arrive, which turns booking,
     * cancelling and renting into no-ops.
     */
    @State
    private var scooterId: String? = null
    /**
     * Written only by pickPaymentInfo. Null means no default payment matches the scooter's
     * accepted payment types, and startRent then refuses to run.
     */
    private var selectedPayment: PaymentInfo? = null
    /**
     * Stored by setRentStarted and read later in startRent, possibly after the Google Pay round
     * trip. When true, startRent cancels the current booking before renting.
     */
    private var rentCancelsBooking = false
    /**
     * Gates the analytics calls and the booking-ended toast, so background updates while paused
     * stay silent.
     */
    private var screenActive = false

    /**
     * The details subscription is started here and again by bookingUnavailable. The other streams
     * are subscribed only once.
     */
    init {
        subscribeToPaymentUpdates()
        subscribeToScooterDetails()
        subscribeToInstructionState()
        subscribeToDetailsAndPayments()
        subscribeToOrdersData()
    }

    /**
     * Shown before any details or payments arrive: a loading card, the Book action and no payment
     * selection.
     */
    override fun defaultState() = ScooterActivationViewState(
        ScooterInfoState.Loading,
        BookingButtonState.BOOK,
        PaymentState.Empty
    )

    fun onScreenResumed() {
        screenActive = true
    }

    fun onScreenPaused() {
        screenActive = false
    }

    fun onBookingConfirmed() {
        scootersAnalytics.screenOpened()
        bookScooter()
    }

    fun onPaymentMethodsRequested() {
        // Falls back to an empty list while details are still loading, so the payment picker can
        // always be shown.
        val scooterInfoReadyState = state.scooterInfoState as? ScooterInfoState.Loaded
        val paymentMethods = scooterInfoReadyState?.info?.paymentMethods ?: listOf()
        events.postValue(ShowPaymentsEvent(paymentMethods))
    }

    fun onActionClicked() {
        // Each tap is routed by the current button state. LOADING reaches the else branch, so taps
        // during a request are ignored. For booking, a null count is treated as an unknown limit.
        // With 0 left the unavailable event is posted, and with 2 left or with null the
        // confirmation is posted carrying that value.
        when (state.buttonState) {
            BookingButtonState.BOOK -> {
                val remainingBookings = scootersInteractor.bookingsLeft
                if (remainingBookings != null && remainingBookings <= 0) {
                    events.postValue(ShowBookingUnavailableEvent)
                } else {
                    events.postValue(ShowConfirmBookingEvent(remainingBookings))
                }
            }
            BookingButtonState.CANCEL -> cancelBooking()
            else -> Unit
        }
    }

    fun onTermsOfUseClicked() {
        userLicenceAnalytics.track(LicenceAction.OPEN_AGREEMENT, LicenceOwner.URENT)
        val url = scootersInteractor.termsOfUseUrl
        // Null and malformed URLs are rejected in the same way: the error is logged and the
        // generic error notification is shown.
        if (url == null || !URLUtil.isValidUrl(url)) {
            Timber.e(IllegalArgumentException("Scooter terms of use url is null"))
            showDefaultError()
            return
        }

        events.postValue(
            WebViewEvent(
                url,
                resourceUtils.getString(R.string.terms_of_use_webview_title)
            )
        )
    }

    /**
     * Renting after a fresh acceptance goes through setRentStarted with true, so startRent cancels
     * the booking before renting.
     */
    fun onAgreementAccepted() {
        userLicenceAnalytics.track(LicenceAction.ACCEPT, LicenceOwner.URENT)
        events.postValue(DismissTermsEvent)
        setRentStarted(true)
    }

    /**
     * When the terms were accepted earlier, renting proceeds without cancelling the booking.
     * Otherwise the terms screen is shown and renting waits for onAgreementAccepted.
     */
    fun onRentClicked() {
        if (scootersInteractor.isAgreementAccepted) {
            setRentStarted(false)
            return
        }

        userLicenceAnalytics.show(LicenceOwner.URENT)
        events.postValue(ShowTermsEvent)
    }

    fun onPaymentInfoShown() {
        val openSource = scooterController.openSource()
        if (screenActive && openSource != null) {
            scootersAnalytics.paymentInfoShown(openSource)
        }
    }

    /**
     * Resumes the Google Pay branch of setRentStarted. The rentCancelsBooking value stored there
     * still applies.
     */
    fun onGooglePayTokenReceived(googlePaymentToken: String) {
        startRent(googlePaymentToken)
    }

    fun onGooglePayUnavailable() {
        showError(resourceUtils.getString(R.string.google_pay_unavailable))
    }

    private fun bookScooter() {
        // Nothing happens until scooterId is known.
        scooterId?.let { currentScooterId ->
            addDisposable(
                scootersInteractor.bookScooter(currentScooterId)
                    .subscribeOn(appScheduler.io())
                    .observeOn(appScheduler.mainThread())
                    .doOnSubscribe { setState(state.copy(buttonState = BookingButtonState.LOADING)) }
                    .subscribe(
                        {
                            // After a successful booking the button switches to Cancel and both
                            // the sheet and the flow are closed.
                            scootersAnalytics.scooterBooked()
                            setState(state.copy(buttonState = BookingButtonState.CANCEL))
                            events.postValue(BottomSheetCloseEvent)
                            events.postValue(ScooterFinishEvent)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            errorLogger.log(throwable)
                            // Only this exception carries a booking reason, so only it produces
                            // the booking-unavailable analytics event.
                            if (throwable is ScooterBookingUnavailableException) {
                                scootersAnalytics.bookingUnavailable(
                                    BookingUnavailableReason.from(throwable.booking)
                                )
                            }
                            // The message comes from the exception when it is not blank, and the
                            // button returns to Book so the user can retry.
                            showError(bookingErrorMessage(throwable))
                            setState(state.copy(buttonState = BookingButtonState.BOOK))
                        }
                    )
            )
        }
    }

    /**
     * Error handler shared by the details, instruction and combined streams. It clears the feature
     * state, resets the controller's booking state with an empty value, and re-creates the details
     * subscription if that subscription reports disposed.
     */
    private fun bookingUnavailable(error: Throwable) {
        Timber.e(error)
        errorLogger.log(error)
        scootersFeatureStateRepository.clear()
        showError(bookingErrorMessage(error))
        scooterController.cancelBookingState("")
        subscribeToScooterDetails()
    }

    /**
     * Cancelling mirrors booking. The button shows LOADING during the request, returns to Book on
     * success and is restored to Cancel on failure.
     */
    private fun cancelBooking() {
        scooterId?.let { currentScooterId ->
            addDisposable(
                scootersInteractor.cancelBooking(currentScooterId)
                    .subscribeOn(appScheduler.io())
                    .observeOn(appScheduler.mainThread())
                    .doOnSubscribe { setState(state.copy(buttonState = BookingButtonState.LOADING)) }
                    .subscribe(
                        {
                            setState(state.copy(buttonState = BookingButtonState.BOOK))
                            // The remaining-bookings toast is shown only when the interactor knows
                            // the count.
                            scootersInteractor.bookingsLeft?.let { bookingsLeft ->
                                showBookingsLeft(
                                    R.string.scooter_toast_booking_cancel,
                                    bookingsLeft
                                )
                            }
                            bookingSubscription.dispose()
                            scootersAnalytics.bookingCancelled()
                        },
                        { throwable ->
                            Timber.e(throwable)
                            errorLogger.log(throwable)
                            showDefaultError()
                            setState(state.copy(buttonState = BookingButtonState.CANCEL))
                        }
                    )
            )
        }
    }

    private fun bookingErrorMessage(throwable: Throwable): String {
        // A null or blank message falls back to the already-booked string. For example, a message
        // of "  " is replaced by that string.
        return throwable.message?.takeIf { it.isNotBlank() }
            ?: resourceUtils.getString(R.string.scooter_already_booked)
    }

    private fun defaultErrorMessage(throwable: Throwable): String {
        // Same fallback rule as bookingErrorMessage, but the fallback is the generic error string.
        return throwable.message?.takeIf { it.isNotBlank() }
            ?: resourceUtils.getString(R.string.default_error)
    }

    private fun paymentTitle(paymentInfo: PaymentInfo?): String? {
        val paymentType = paymentInfo?.paymentType
        // A null type yields the not-selected text. A card shows its pan inserted into the mask
        // string, and any other type shows its payment name.
        return when {
            paymentType == null -> resourceUtils.getString(R.string.payment_type_not_select)
            paymentType == PaymentType.CREDIT_CARD -> {
                val mask = paymentInfo?.cardInfo?.pan
                resourceUtils.getString(R.string.payment_card_mask, mask)
            }
            else -> paymentInfo?.paymentName
        }
    }

    private fun trackLockType(type: LockInstructionType) {
        scootersAnalytics.trackEvent(LockTypeEvent(LockInstructionType.toAnalytics(type)))
    }

    private fun sendBookingAnalytics() {
        val openSource = scooterController.openSource()
        val paymentInfo = selectedPayment
        // Uses selectedPayment as it stands at the moment of the call. In the combined stream that
        // value has already been refreshed by pickPaymentInfo.
        if (openSource != null && screenActive) {
            scootersAnalytics.bookingOpened(openSource, paymentInfo)
        }
    }

    /**
     * Every orders update re-evaluates the button state and the booking-ended toast.
     */
    private fun subscribeToOrdersData() {
        addDisposable(
            scootersInteractor.ordersData()
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.mainThread())
                .subscribeSafely(::processScooterOrdersDataUpdates, Timber::e)
        )
    }

    /**
     * combineLatest waits until both streams have emitted, then fires again whenever either one
     * changes. The payment is re-picked and the state rebuilt on each emission.
     */
    private fun subscribeToDetailsAndPayments() {
        addDisposable(
            Observable.combineLatest(
                scooterController.scooterDetails(),
                paymentsInteractor.payments(),
                BiFunction<ScooterDetails, List<PaymentInfo>, Pair<ScooterDetails, List<PaymentInfo>>> { scooterDetails, paymentInfoList ->
                    scooterDetails to paymentInfoList
                }
            )
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.mainThread())
                .subscribeSafely(
                    { (details, payments) ->
                        val paymentEntity = pickPaymentInfo(payments, details.paymentTypes)
                        // Must run after pickPaymentInfo, because mapping sends booking analytics
                        // that read selectedPayment.
                        val mappedDetails = handleScooterDetails(details)
                        setState(
                            state.copy(
                                scooterInfoState = ScooterInfoState.Loaded(mappedDetails),
                                paymentState = PaymentState.Loaded(paymentEntity)
                            )
                        )
                    },
                    { throwable ->
                        Timber.e(throwable)
                        bookingUnavailable(throwable)
                    }
                )
        )
    }

    /**
     * Blank ids are dropped. switchMap abandons an in-flight request when a newer id arrives, so
     * only the latest scooter's details reach showScooter. The isDisposed guard prevents a second
     * parallel subscription when bookingUnavailable calls this again.
     */
    private fun subscribeToScooterDetails() {
        if (scooterDetailsSubscription.isDisposed) {
            scooterDetailsSubscription = scooterController.scooterIds()
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.io())
                .filter { it.isNotBlank() }
                .switchMap { id -> scootersInteractor.scooterDetailsById(id).toObservable() }
                .onErrorResumeNext(
                    Function<Throwable, ObservableSource<out ScooterDetails>> { exception ->
                        when (exception) {
                            is ConnectException, is UnknownHostException -> {
                                // Connection and DNS failures are both rewritten as a
                                // ConnectException whose message is the check-connection string.
                                // bookingUnavailable then shows that text through
                                // bookingErrorMessage, instead of the already-booked fallback or a
                                // raw exception message.
                                Observable.error<ScooterDetails>(
                                    ConnectException(
                                        resourceUtils.getString(R.string.network_state_check_internet_connection)
                                    )
                                )
                            }
                            else -> Observable.error<ScooterDetails>(exception)
                        }
                    }
                )
                .observeOn(appScheduler.mainThread())
                .doOnSubscribe { setState(state.copy(scooterInfoState = ScooterInfoState.Loading)) }
                .subscribeSafely(
                    { scooterDetails -> scooterController.showScooter(scooterDetails, ScooterOpenSource.MAP) },
                    ::bookingUnavailable
                )
            // Also registered with the base class so the subscription is disposed together with
            // the ViewModel.
            addDisposable(scooterDetailsSubscription)
        }
    }

    private fun subscribeToInstructionState() {
        addDisposable(
            scooterController.scooterDetails()
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.mainThread())
                .subscribeSafely(
                    {
                        // Each details emission puts both the map and the sheet into the
                        // activation instruction state.
                        scootersFeatureStateRepository.setInstructionState(
                            ScootersFeatureState.MapState.ACTIVATION,
                            ScootersFeatureState.SheetState.ACTIVATION
                        )
                    },
                    ::bookingUnavailable
                )
        )
    }

    private fun lockWithCarabiner() {
        val instruction = CarabinerLockInstruction(
            resTitle = R.string.carabiner_instruction_title,
            resButton = R.string.scooter_taken,
            progressVisible = false
        )
        // Each lock helper publishes a request flagged true with its instruction and then records
        // the lock type for analytics.
        scooterInstructionStateRepository.setLockRequest(ScooterCodeLockRequest(true, instruction))
        trackLockType(LockInstructionType.CARBINE)
    }

    private fun unlockElectronically() {
        val instruction = ElectronicUnlockInstruction(
            resTitle = R.string.scooter_unlock_electronic_lock_title,
            resSubtitle = R.string.scooter_unlock_electronic_lock_subtitle,
            resButton = R.string.scooter_unlock_electronic_lock_top_button,
            resTextAdditionalButton = R.string.scooter_unlock_electronic_lock_bottom_button,
            resTextAdditionalMessage = R.string.scooter_unlock_electronic_lock_additional_info,
            progressVisible = false,
            scooterId = scooterId
        )
        // Unlike the other instructions, this one carries scooterId, the current value of the
        // field.
        scooterInstructionStateRepository.setLockRequest(ScooterCodeLockRequest(true, instruction))
        trackLockType(LockInstructionType.ELECTRONIC)
    }

    private fun lockWithCode(code: String) {
        val instruction = ScooterLockInstruction(
            resTitle = R.string.unlock_instruction_title,
            resButton = R.string.scooter_taken,
            progressVisible = false,
            unlockCode = code
        )
        // Carries the lock code that the instruction shows.
        scooterInstructionStateRepository.setLockRequest(ScooterCodeLockRequest(true, instruction))
        trackLockType(LockInstructionType.LOCK)
    }

    private fun processScooterOrdersDataUpdates(data: ScooterOrdersData?) {
        // Only the order whose id equals scooterId decides the button. Any other outcome,
        // including null data, gives Book, and this also overrides LOADING if an update arrives
        // mid-request.
        val currentOrder = data?.orders?.find { it.id == scooterId }
        setState(
            if (currentOrder?.status == OrderStatus.BOOKING) {
                state.copy(buttonState = BookingButtonState.CANCEL)
            } else {
                state.copy(buttonState = BookingButtonState.BOOK)
            }
        )

        // Checks every order, not only the current one. A booking with timeout 0 or below counts
        // as ended.
        val bookingEnded = data?.orders?.any {
            it.status == OrderStatus.BOOKING && it.timeout <= 0
        } ?: false
        if (bookingEnded && screenActive) {
            // A missing counter is shown as the plain message without a bookings-left count.
            showBookingsLeft(R.string.scooter_toast_booking_end, data?.bookingCounter)
            scootersAnalytics.bookingEnded()
        }
    }

    private fun startRent(googlePaymentToken: String? = null) {
        // Without a chosen payment no request is made. Analytics records NOT_CHOSEN and an error
        // is shown.
        val paymentInfo = selectedPayment
        if (paymentInfo == null) {
            scootersAnalytics.trackEvent(RentStartEvent(RentFailureReason.NOT_CHOSEN))
            showError(resourceUtils.getString(R.string.rent_starting_no_payment_error))
            return
        }

        scooterId?.let { currentScooterId ->
            val cancelBookingCompletable = if (rentCancelsBooking) {
                // Cancelling the booking completes before the rent request is subscribed.
                scootersInteractor.cancelBookingCompletable()
            } else {
                Completable.complete()
            }

            // Zipping with this timer keeps the progress indicator up for at least 800 ms. A rent
            // answered in 200 ms is delivered at about 800 ms, while one taking 1500 ms is
            // delivered at 1500 ms.
            val minDelaySingle = Single.timer(800, TimeUnit.MILLISECONDS)

            addDisposable(cancelBookingCompletable
                .andThen(scootersInteractor.rent(currentScooterId, paymentInfo, googlePaymentToken))
                .zipWith(
                    minDelaySingle,
                    BiFunction<ScooterStartRentResult, Long, ScooterStartRentResult> { scooterLockCode, _ ->
                        scooterLockCode
                    }
                )
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.mainThread())
                .doOnSubscribe { events.postValue(ShowProgressEvent) }
                .doOnEvent { _, _ -> events.postValue(DismissProgressEvent) }
                .subscribe(
                    { result ->
                        handleRentResult(result)
                        // After a successful rent the flow finishes, and any hold text returned
                        // with the result is shown as an info notification.
                        events.postValue(ScooterFinishEvent)
                        result.holdText?.let { text -> showInfo(text) }
                    },
                    { throwable ->
                        Timber.e(throwable)
                        errorLogger.log(throwable)
                        // Only this exception carries a renting reason, which is converted into a
                        // failure reason for analytics.
                        if (throwable is ScooterRentingUnavailableException) {
                            scootersAnalytics.trackEvent(
                                RentStartEvent(RentingUnavailableReason.toFailureReason(throwable.renting))
                            )
                        }
                        // doOnEvent has already dismissed the progress indicator by the time this
                        // error is shown.
                        showError(defaultErrorMessage(throwable))
                    }
                ))
        }
    }

    private fun handleRentResult(result: ScooterStartRentResult) {
        val lockCode = result.lockCode
        when {
            // CODE is honoured only with a non-null code of exactly 4 characters. A CODE result
            // with the code "123" falls through to unlockWithoutLock.
            result.scooterLockType == ScooterLockType.CODE && lockCode != null && lockCode.length == 4 -> {
                lockWithCode(lockCode)
            }
            result.scooterLockType == ScooterLockType.CARABINER -> {
                lockWithCarabiner()
            }
            result.scooterLockType == ScooterLockType.ELECTRONIC -> {
                unlockElectronically()
            }
            else -> {
                unlockWithoutLock()
            }
        }
    }

    private fun unlockWithoutLock() {
        // The without-lock instruction is raised only when the licence preference is not yet
        // accepted, but the analytics event is tracked in every case.
        if (!appPrefs.isLicenceAccepted) {
            scooterInstructionStateRepository.setWithoutLockInstruction(true)
        }

        trackLockType(LockInstructionType.WITHOUT_LOCK)
    }

    /**
     * Keeps the selected-payment stream subscribed on io for the ViewModel's lifetime. Its
     * emissions are not used here, and errors are only logged.
     */
    private fun subscribeToPaymentUpdates() {
        addDisposable(
            paymentsInteractor.selectedPayment()
                .subscribeOn(appScheduler.io())
                .subscribe(
                    {},
                    Timber::e
                )
        )
    }

    private fun handleScooterDetails(scooterDetails: ScooterDetails): ScooterInfo {
        // scooterId has to be set before the orders are reprocessed, because that step matches
        // orders by this id. The cached orders data makes the button reflect the new scooter's
        // booking state at once.
        scooterId = scooterDetails.scooterId
        val scooterInfo = mapScooterDetails(scooterDetails)
        processScooterOrdersDataUpdates(scootersInteractor.lastOrdersData)
        return scooterInfo
    }

    private fun mapScooterDetails(scooterDetails: ScooterDetails): ScooterInfo {
        // Prints at most one decimal digit. A batteryPercent of 0.4567 becomes 45.67 and prints as
        // "45.7", while 0.45 becomes 45.0 and prints as "45".
        val decimalFormat = DecimalFormat("0.#")
        val batteryPercent = scooterDetails.batteryPercent * 100
        // Called inside mapping, so booking analytics fire on every combined details and payments
        // emission while the screen is active.
        sendBookingAnalytics()
        return ScooterInfo(
            scooterName = scooterDetails.model,
            scooterId = scooterDetails.scooterId,
            imageUrl = scooterDetails.imageUrl,
            battery = decimalFormat.format(batteryPercent),
            batteryColor = BatteryColor.map(batteryPercent),
            batteryCharge = decimalFormat.format(scooterDetails.powerReserve),
            initialPrice = decimalFormat.format(scooterDetails.priceDetails.startPrice),
            pricePerMinute = decimalFormat.format(scooterDetails.priceDetails.pricePerMinute),
            paymentDescription = scooterDetails.paymentDescription,
            bookingDescription = scooterDetails.bookingDescription,
            paymentMethods = scooterDetails.paymentTypes
        )
    }

    /**
     * Shows the generic error string when no specific message is available.
     */
    private fun showDefaultError() {
        appNotificationInteractor.show(
            appNotificationBuilder.error(resourceUtils.getString(R.string.default_error))
        )
    }

    private fun showError(message: String) {
        appNotificationInteractor.show(appNotificationBuilder.error(message))
    }

    private fun showInfo(message: String) {
        appNotificationInteractor.show(appNotificationBuilder.info(message))
    }

    /**
     * With a count, the plural text for that number is inserted into messageRes. With null,
     * messageRes is shown as is. Both cases appear as a success notification.
     */
    private fun showBookingsLeft(@StringRes messageRes: Int, bookingsLeft: Int?) {
        val message = if (bookingsLeft != null) {
            val formattedBookingsCounter = resourceUtils.getPlural(
                R.plurals.bookings_left_counter,
                bookingsLeft
            )
            resourceUtils.getString(messageRes, formattedBookingsCounter)
        } else {
            resourceUtils.getString(messageRes)
        }
        appNotificationInteractor.show(appNotificationBuilder.success(message))
    }

    /**
     * The flag is stored before branching, so the Google Pay path still has it when the token
     * arrives later.
     */
    private fun setRentStarted(isRentCancelsBooking: Boolean) {
        val googlePay = selectedPayment?.paymentType == PaymentType.GOOGLE_PAY
        rentCancelsBooking = isRentCancelsBooking
        if (googlePay) {
            events.postValue(GooglePayEvent)
        } else {
            startRent()
        }
    }

    private fun pickPaymentInfo(
        paymentsList: List<PaymentInfo>,
        paymentTypes: List<PaymentType>
    ): Payment {
        // Picks the first payment that is both marked default and of a type the scooter accepts.
        // If none matches, the result is null, which leads to the not-selected title.
        val paymentInfo = paymentsList
            .firstOrNull { paymentTypes.contains(it.paymentType) && it.isDefaultPayment }
        selectedPayment = paymentInfo
        val paymentEntity = paymentInfo.toPaymentViewEntity()
        return Payment(paymentTitle(paymentInfo), paymentEntity, paymentInfo?.paymentType)
    }
}
