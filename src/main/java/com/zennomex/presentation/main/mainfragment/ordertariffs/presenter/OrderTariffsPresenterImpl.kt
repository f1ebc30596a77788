/*
 * Drives the tariff-selection step of ordering: it renders tariff tabs, pickup and drop-off
 * addresses, order details, the payment widget and the main button, and it turns taps into order
 * creation or into the dialog that clears whatever blocks the order. attachView renders once and
 * replays the current draft with every field marked as changed. It then subscribes to screen
 * state, screen actions, loader events, draft changes, pricing state, tariff list changes and
 * service status, plus an Rx stream of address-picker results tied to the presenter's disposables.
 * Most handlers end in updateMainButton, which rebuilds the button model from readiness, the draft
 * and in-progress flags. Order creation runs in a coroutine, and the business-card answer, secret
 * word and confirmation held in @State fields are sent again on each retry.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import app.address4.AddressUtils
import app.addresspicker4.AddressPickerEvents
import addressresources.AddressesResourceUtils
import app.places.OriginType as SearchType
import app.analytics.AppEventTracker
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import androidx.core.view.WindowInsetsCompat
import text.format.ApiErrorMessages
import payment.errors.AddressInRestrictedZoneError
import payment.errors.AmountLimitError
import payment.errors.ApiErrorCode
import payment.errors.BalanceError
import payment.errors.CountLimitError
import payment.errors.DriverMaxBalanceError
import payment.errors.DriverMinBalanceError
import payment.errors.ErrorCategory
import payment.errors.GenericError
import payment.errors.MaxSumError
import payment.errors.MinSumError
import payment.errors.NetworkError
import payment.errors.NotEnoughMoneyError
import payment.errors.PaymentError
import payment.errors.PaymentTypeDisabledError
import payment.errors.PromoError
import payment.errors.QuestionError
import payment.errors.ServerTimeError
import payment.errors.SimpleError
import payment.errors.TariffNotAllowedError
import payment.model.PaymentMethod as BonusType
import app.delivery.MainBottomSheetController
import app.configuration.CitySettingsInteractor
import com.zennomex.R
import com.zennomex.errorlogging.exception.CreateOrderException
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.loyaltyprogram.domain.entity.CitybonusesPartialPaymentBubbleIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.PartialPaymentBubbleIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.SberSpasiboPartialPaymentBubbleIcon
import com.zennomex.feature.tariffs.presentation.view.mainbutton.OrderTariffsMainButtonViewModel
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs
import com.zennomex.presentation.main.mainfragment.garmeren.ScheduledOrderInfoArgs
import com.evernote.android.state.State
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.core.resources.StoreNameProvider
import curtain.CurtainManager
import ui.sheet.SheetHeight as CurtainAnchor
import app.orderoptions.OrderOptionsFragment as OrderOptionsCurtain
import app.orderoptions.RequiredOptionsFragment as RequiredOptionsCurtain
import app.datetime.DateFormatUtils.formatRelativeDateTime as formatPlannedDate
import errorlog.ErrorLogger
import app.analytics2.RatingAnalytics
import curtaintoggle.CurtainFeatureToggle
import app.core.price.PriceFormatter
import app.ui.insets.getSystemBarsInsets
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger
import app.main.MainScreenAction
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.main.MainScreenView
import timber.log.Timber
import payments.ServiceMode as MoversCodeSpecialization
import app.core.mvp.BasePresenter
import app.inappnotification.factory.AppNotificationFactory
import notificationfilters.isErrorNotification
import notificationfilters.isOrderNotification
import app.onboarding4.OnboardingManager
import app.options.interactor.OptionsInteractor
import order.changes.CountChange as MoversLimitExceeded
import order.changes.OrderChange
import order.changes.OrderChanges
import order.changes.OrderField
import app.order.mapping.toTgfOrder as toScheduledOrder
import app.order.result.OrderTrackingResult as CreateOrderResult
import app.helpers.OrderOptionsMapper
import app.elvito.TariffOptionsSelection
import app.order.domain.OrderRepository
import preparing.PreparingOrderWithChanges as TariffsOrderChange
import app.payment.interactor.PaymentsInteractor
import app.family.PersonalAccountInteractor
import app.payments.presentation.PaymentUtils
import app.settings.AppPreferences
import app.order.preparing.BusinessCardZalogGate
import app.order.preparing.PreparingOrderPresenter
import app.pricing.PricingState
import promo.interactor.PromoInteractor
import app.di.factories.OrderReadinessProvider
import app.di.factories.OrderReadinessStatus
import regions.RegionsInteractor
import app.availability.Availability
import tariffs2.TariffsInteractor
import app.factory.session.PaymentWidgetData
import com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenter as PaymentWidgetListener
import app.factory.session.MainButtonStateMapper as TariffsOrderViewModelFactory
import order.tariff.TabState
import order.tariff.TariffTabsBuilder
import app.tariffs.order2.TariffsOrderView
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.constants.TaximeterType
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.preparing.BaseOrderTariff
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.order.domain.entity.preparing.OrderTariff
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffEntity
import tgf.feature.inappnotification.AppNotificationController
import citytime.TimeZoneResolver
import zalnotro.PassengerSelectionInteractor
import tooltips.TooltipType

/**
 * Log tag shared by the logger and Timber calls in this file.
 */
private const val TAG = "OrderTariffsPresenter"

/**
 * Presenter for TariffsOrderView that also implements the listener interface imported under the
 * PaymentWidgetListener alias, so the view's callbacks (clicks, text edits, insets, app pause and
 * resume) arrive in the override methods below.
 */
internal class OrderTariffsPresenterImpl(
    private val globalMainPresenter: MainScreenView,
    private val mainScreenStateController: MainScreenStateController,
    private val mainButtonViewModelFactory: TariffsOrderViewModelFactory,
    private val tariffsInteractor: TariffsInteractor,
    private val optionsInteractor: OptionsInteractor,
    private val optionsUtils: OrderOptionsMapper,
    private val regionsInteractor: RegionsInteractor,
    private val orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val createOrderInteractor: BusinessCardZalogGate,
    private val readyToOrderChecker: OrderReadinessProvider,
    private val priceFormat: PriceFormatter,
    private val passengerSelectionInteractor: PassengerSelectionInteractor,
    private val searchAddressInteractor: AddressPickerEvents,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val bottomSheetController: MainBottomSheetController,
    private val modalCurtainController: CurtainManager,
    private val resourceUtils: ResourceProvider,
    private val addressResourceUtils: AddressesResourceUtils,
    private val analytics: AppEventTracker,
    private val errorLogger: ErrorLogger,
    private val logger: Logger,
    private val appScheduler: SchedulerProvider,
    private val curtainFeatureToggle: CurtainFeatureToggle,
    private val orderOptionsScreenHolder: TariffOptionsSelection,
    private val screenUtils: TariffTabsBuilder,
    private val apiErrorUtils: ApiErrorMessages,
    private val paymentsInteractor: PaymentsInteractor,
    private val promoInteractor: PromoInteractor,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val timezoneProvider: TimeZoneResolver,
    private val deviceUUID: StoreNameProvider,
    private val appPrefs: AppPreferences,
    private val onboardingManager: OnboardingManager,
    private val fastestRideAnalytics: RatingAnalytics,
) : BasePresenter<TariffsOrderView>(), PaymentWidgetListener {

    // Set to true at the start of every handleOrderChange and reset to false in detachView.
    private var initialOrderUpdate = false
    // True only while processNewOrder awaits the create request; it is changed only through
    // setOrderCreating, so the main button and the loading view are refreshed together with it.
    private var orderCreationInProgress = false

    // Answer to a company QuestionError, kept in saved state so it survives recreation; it is
    // passed to confirmBusinessCardZalog on every order attempt and cleared after a successful
    // order or any payment change.
    @State
    var businessCardQuestionAnswer: String? = null

    // Text typed into the business-card code word dialog; nulled when that dialog is reopened for
    // a missing or incorrect word, and after the save coroutine has used it.
    @State
    var businessCardSecretWordText: String? = null

    // Set by onZalogConfirmed just before the order is retried; reset after a successful order and
    // whenever the payment changes.
    @State
    var businessCardZalogConfirmed = false

    // Most recent draft received by handleOrderChange, stored even while no view is attached.
    private var lastOrder: OrderDraft? = null
    // Cleared on every draft change; the address picker args carry activeOrder == null as their
    // last flag.
    private var activeOrder: TGFOrder? = null

    // Pickup of the latest draft; used as the picker's initial address and sent with the
    // inactive-button analytics event.
    private var pickUpAddress: AddressEntity? = null

    @State
    var displayedNearestDriverDuration: Int? = null

    // Passed to openTariffGroup whenever the tariff group sheet is opened.
    private var tariffIdToSelect: Int? = null
    private var tariffsRefreshPending = false

    @State
    var googlePayDataProcessing = false

    // Follows onAppResumed and onAppPaused; read in updateMainButton.
    private var appResumed: Boolean = false

    /** текущий экран*/
    @State
    var mainScreenState: MainScreenState = MainScreenState.INIT

    // Latest value from mainScreenStateController.actions; it is only stored here.
    @State
    var mainScreenAction: MainScreenAction = MainScreenAction.NOTHING

    // Model shown by the previous updateMainButton call; comparing it with the new model makes the
    // inactive-reason event fire only on the change from no reason to a reason.
    private var mainButtonModel: OrderTariffsMainButtonViewModel? = null

    private var tariffSelectionNeedsRefresh = false

    // Last availability received from regionsInteractor; UNAVAILABLE makes main button clicks and
    // tab taps do nothing.
    @State
    var currentServiceStatus: Availability = Availability.AVAILABLE

    // Passed to the button model; while true, showOrderDetails clears the option chips instead of
    // showing them.
    private var optionsDialogShown = false

    // Limits the partial-payment tooltip to once per presenter instance; detachView does not reset
    // it.
    private var partialPaymentBubbleShown = false

    private var statusBarHeight: Int = 0

    // Token of the address-picker request that is awaited: results carrying another token are
    // dropped, and a matching result sets it back to null so it is handled once. Volatile because
    // the Rx filter in attachView may read it away from the main thread.
    @Volatile
    @State
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null

    // Drop-off addresses of the latest draft; handleOrderChange keeps the old list so it can tell
    // when the first drop-off appears.
    private var addresses: List<AddressEntity> = arrayListOf()

    private var tariffsScreenReady = true
    // Rendered tab and tariff state; every new value comes from a screenUtils builder, goes
    // through ifChanged, and is then stored and rendered.
    private var tariffsState: TabState = TabState(emptyList())

    // The price of the draft's selected tariff in the current calculation, 0 while none.
    private val orderPrice: Int
        get() = preparingOrderInteractor.calculation.getCurrentTariffPrice()?.price ?: 0

    // Lets startPassengerSelectionIfNeeded skip a launch while a check is still running, and lets
    // leaving the tariffs screen cancel it.
    private var passengerSelectionJob: Job? = null
    // Prevents a second secret-word save from starting while one is active.
    private var secretCodeWordJob: Job? = null

    private fun initFlow() {
    }

    // Asks screenUtils for a state with the tab selected. On change it renders that state and
    // syncs the draft to the state's selected tariff, or else to the first tariff of the selected
    // tab; an empty tab leaves the draft as it is. clearTariffSelection is true when a reference
    // tariff redirects to its tab and false for a plain tab tap.
    private fun selectTabCategory(tab: TariffCategory, clearTariffSelection: Boolean) {
        logger.debug(TAG, "setTabSelected $tab")
        screenUtils.selectTab(tariffsState, tab, clearTariffSelection).ifChanged { newState ->
            tariffsState = newState
            presenterView?.renderTariffState(newState)
            val selectedTariff = newState.selectedTariff
            if (selectedTariff != null) {
                selectTariff(selectedTariff.tariff)
            } else {
                newState.selectedTab?.tariffs?.firstOrNull()?.let {
                    selectTariff(it.tariff)
                }
            }
        }
    }

    // Rebuilds only the tab items, keeping the current selection in tariffsState, then renders the
    // result and re-enables input; called on attach, on resume in TARIFFS, on tariff list changes
    // and on service status changes.
    private fun invalidateTariffs() {
        logger.debug(TAG, "invalidateTariffsState")
        val newState = tariffsState.withTabItems(screenUtils.buildTabItems())
        tariffsState = newState
        presenterView?.renderTariffState(newState)
        presenterView?.setInputEnabled(true)
    }

    // Recomputes the main button from readiness, the draft and the presenter's flags, shows it and
    // keeps it for the next comparison; it does nothing while no view is attached.
    private fun updateMainButton() {
        if (presenterView == null)
            return
        tariffsRefreshPending = false
        val isScheduled = isScheduledTariff()
        val draft = preparingOrderInteractor.preparingOrder
        val mainButtonState = readyToOrderChecker.readiness
        // Only FASTEST_ANY_TARIFF_UNAVAILABLE gets a tariff name. Each of the draft's
        // selectedOptionIds is looked up in the map returned for the fastest tariff ids, and the
        // first one whose entry is false is named. With map {5: true, 7: false} and selected [5,
        // 7] the button names tariff 7; ids missing from the map, or null selectedOptionIds, give
        // no name.
        val mainButtonTariffName =
            if (mainButtonState == OrderReadinessStatus.FASTEST_ANY_TARIFF_UNAVAILABLE) {
                val unavailableFastestIdTariffs = preparingOrderInteractor.calculation
                    .getTaximeterMatches(tariffsInteractor.fastestTariffIds.toSet())
                if (unavailableFastestIdTariffs.isNotEmpty()) {
                    draft.selectedOptionIds
                        ?.firstOrNull { unavailableFastestIdTariffs[it] == false }
                        ?.let { tariffsInteractor.getTariffName(it) }
                } else {
                    null
                }
            } else {
                null
            }

        // False for scheduled tariffs; otherwise true unless the city settings explicitly set
        // disableOrderTimeSelection, so missing settings count as visible.
        val contactlessPickupVisible = if (!isScheduled) {
            citySettingsInteractor.getSettings()?.disableOrderTimeSelection != true
        } else false

        // Arguments are positional, so their order must match the factory signature; the time
        // window DateUtils.MINUTE_IN_MILLIS * 10 is 600000 ms, the same value used when formatting
        // a scheduled order's date.
        val mainButtonModel = mainButtonViewModelFactory.createViewModel(
            mainButtonState,
            true,
            orderCreationInProgress,
            true,
            contactlessPickupVisible,
            draft.tariff,
            draft.payment,
            draft.date,
            true,
            DateUtils.MINUTE_IN_MILLIS * 10,
            tariffsInteractor.isDeliveryTariff(draft.tariff.id),
            optionsDialogShown,
            mainButtonTariffName,
            true,
        )
        val newMainButtonEvent = mainButtonModel.inactiveMainButtonReason
        if (mainScreenState == MainScreenState.TARIFFS) {
            // The analytics event fires only on the tariffs screen and only when the previous
            // model had no inactive reason and the new one has one, so a reason that stays the
            // same across refreshes is logged once.
            if (this.mainButtonModel?.inactiveMainButtonReason == null && newMainButtonEvent != null) {
                analytics.logMainScreenState(newMainButtonEvent, pickUpAddress, mainScreenState)
            }
            if (tariffsRefreshPending && !tariffsScreenReady && appResumed) {
                tariffsScreenReady = true
            }
            // While readiness stays TAXIMETER_BY_A_UNAVAILABLE on the tariffs screen, each refresh
            // shows this error toast again.
            if (mainButtonState == OrderReadinessStatus.TAXIMETER_BY_A_UNAVAILABLE) {
                showErrorToast(resourceUtils.getString(R.string.toasts_order_unavailable_by_a))
            }
        }
        presenterView?.showMainButton(mainButtonModel)
        // Stored after the comparison above, so the next call compares against this model.
        this.mainButtonModel = mainButtonModel
    }

    // Builds the detail lines in a fixed order: comment, passenger display name, a movers line for
    // GRUZ tariffs, then the names of the draft's options filtered for its city.
    private fun showOrderDetails(order: OrderDraft) {
        val options = optionsInteractor.filterOptions(
            order.options.optionsIds,
            order.cityId,
        )
        val comment = order.comment
        val passengerData = order.passenger

        val result = arrayListOf<CharSequence>()
        if (!comment.isNullOrEmpty()) {
            result.add(comment)
        }
        if (passengerData != null) {
            val name = optionsUtils.passengerDisplayName(passengerData)
            if (!name.isNullOrEmpty()) {
                result.add(name)
            }
        }

        if (order.tariff.service.serviceGroup == TGFServiceGroup.GRUZ) {
            val movers = order.truckOptions.moversCount
            val specialization = order.truckOptions.moversType
            // DRIVER_HELP adds one fixed line whatever the count; UNIVERSAL or TAKELAJ add the
            // plural movers line only when the count is above zero, so 3 movers gives the plural
            // form for 3 and 0 adds nothing; other specializations add nothing.
            if (specialization == MoversCodeSpecialization.DRIVER_HELP) {
                result.add(resourceUtils.getString(R.string.order_loaders_driver_help))
            } else if (movers > 0 &&
                (specialization == MoversCodeSpecialization.UNIVERSAL ||
                    specialization == MoversCodeSpecialization.TAKELAJ)
            ) {
                result.add(resourceUtils.getQuantityString(R.plurals.order_loaders_plural, movers))
            }
        }

        options.mapTo(result) { it.name }
        presenterView?.setOrderDetailsVisible(true)

        // An empty list resets the view; with the options dialog shown the chips are cleared; a
        // single line when a passenger is set goes to showOptionDescription; every other case
        // shows all lines as chips.
        if (result.isEmpty()) {
            presenterView?.resetState()
        } else {
            if (optionsDialogShown) {
                presenterView?.clearOptions()
            } else {
                if (result.size == 1 && passengerData != null) {
                    presenterView?.showOptionDescription(result[0] as String)
                } else {
                    presenterView?.showOptions(result.map { it.toString() })
                }
            }
        }
    }

    // Opens the required-options curtain for the draft's tariff and does nothing when the tariff
    // has no required options.
    private fun showRequiredOptions() {
        val requiredOptions = tariffsInteractor.getRequiredOptionIds(preparingOrderInteractor.preparingOrder.tariff.id)
        if (requiredOptions.isNotEmpty()) {
            modalCurtainController.showCurtain(
                RequiredOptionsCurtain.create(requiredOptions),
                CurtainAnchor.DOUBLE_ANCHOR,
                "options",
            )
        }
    }

    // Shows the partial-payment-by-bonus tooltip, only with a view attached, on the tariffs
    // screen, and at most once per presenter.
    private fun showPartialPaymentByBonus() {
        if (presenterView == null ||
            partialPaymentBubbleShown ||
            mainScreenState != MainScreenState.TARIFFS
        ) {
            return
        }

        val bonusIcon = TooltipType.PARTIAL_PAYMENT_BY_BONUS
        val lastShownTime: Long? = appPrefs.getTooltipShowTime(bonusIcon.name)

        // Every condition must hold: the tooltip was never shown or its showInterval has passed,
        // the draft has no bonuses yet, account payment is allowed in the city, the default
        // balance is positive (null counts as 0), the city ratio is positive, and partial payment
        // is available for the tariff's parentId. A balance of 0 alone is enough to show nothing.
        if ((
            lastShownTime == null ||
                System.currentTimeMillis() - lastShownTime > bonusIcon.showInterval
            ) &&
            preparingOrderInteractor.preparingOrder.bonuses == null &&
            personalAccountInteractor.canPayWithAccount(preparingOrderInteractor.preparingOrder.cityId) &&
            (personalAccountInteractor.defaultBalance ?: 0) > 0 &&
            citySettingsInteractor.getCityRatio(preparingOrderInteractor.preparingOrder.cityId) > 0.0f &&
            preparingOrderInteractor.calculation.isPartialPaymentAvailable(preparingOrderInteractor.preparingOrder.tariff.parentId)
        ) {
            // Expands the panel and scrolls to the payment row before the tooltip appears, then
            // saves the show time so the interval check covers the next attempt.
            globalMainPresenter.expandPanel()
            partialPaymentBubbleShown = true
            presenterView?.scrollToPayment()
            presenterView?.showTooltip(bonusIcon)
            appPrefs.saveTooltipShowTime(bonusIcon.name, System.currentTimeMillis())
        }
    }

    // Moves the main screen to ORDER_ADDRESSES after an order is created: order notifications are
    // dismissed and the order panel closed before the addresses sheet opens. The new state returns
    // through the states flow, where onMainScreenStateChanged cancels passenger selection.
    private fun openOrderAddresses() {
        appNotificationController.dismissMatching { it.isOrderNotification() }
        mainScreenStateController.setState(MainScreenState.ORDER_ADDRESSES)
        globalMainPresenter.onOrderPanelClosed()
        bottomSheetController.showOrderAddresses()
    }

    // Clears order and error notifications, then in a coroutine sends the draft with the
    // business-card answer and confirmation flag; setOrderCreating(true/false) around the call
    // shows progress on the button and loading view.
    private fun processNewOrder() {
        appNotificationController.dismissMatching { it.isOrderNotification() }
        appNotificationController.dismissMatching { it.isErrorNotification() }

        launch {
            setOrderCreating(true)
            val result = createOrderInteractor.confirmBusinessCardZalog(
                preparingOrderInteractor.preparingOrder,
                businessCardQuestionAnswer,
                businessCardZalogConfirmed,
            )

            setOrderCreating(false)

            if (result.isOk) {
                // A scheduled result that is not forced into tracking is converted with the city
                // time zone and shown as an info dialog, and nothing is shown if conversion gives
                // null; every other success goes to orderInteractor.
                if (result.isUpcomingOrder && !result.forceStartOrderTracking) {
                    val order = result.toScheduledOrder(timezoneProvider.cityTimeZone())
                    if (order != null) {
                        showScheduledOrderInfo(order)
                    }
                } else {
                    orderInteractor.onOrderResponse(result)
                }

                // The analytics read the draft, so they must run before
                // preparingOrderInteractor.clear(); the answer and confirmation are then reset for
                // the next order.
                logOrderAnalytics(result.orderId)
                preparingOrderInteractor.clear()
                openOrderAddresses()
                businessCardQuestionAnswer = null
                businessCardZalogConfirmed = false
            } else {
                val error = result.error
                logger.log(TAG, "newOrder error, $error")
                // Every failure is logged first; CREATE_ORDER_CALCULATION_EXPIRED then shows
                // nothing, a typed error goes to showOrderError, and a failure without an error
                // object shows the default message.
                logNewOrderError(result)
                if (error?.type == ApiErrorCode.CREATE_ORDER_CALCULATION_EXPIRED) {
                    return@launch
                } else if (error != null) {
                    showOrderError(error)
                } else {
                    presenterView?.showMessage(apiErrorUtils.getDefaultMessage())
                }
            }
        }
    }

    // Builds the planned-order dialog: a title with the relative date in the order's own time
    // zone, the total price formatted for city and taximeter type, a flag that is true when the
    // taximeter type is NONE, and the pickup and drop-off addresses.
    private fun showScheduledOrderInfo(order: TGFOrder) {
        val title = resourceUtils.formatString(
            R.string.planned_trip_titleplanned_order,
            formatPlannedDate(
                order.date,
                order.date.timeZone,
                resourceUtils,
                true,
                DateUtils.MINUTE_IN_MILLIS * 10,
            ),
        )
        bottomSheetController.showScheduledOrderInfoDialog(
            ScheduledOrderInfoArgs(
                title,
                priceFormat.formatPriceForCityAndType(order.price.totalPrice, order.cityId, order.taximeterType),
                order.taximeterType == TaximeterType.NONE,
                order.pickUpAddress,
                order.dropOffAddresses,
            ),
        )
    }

    // Acts only when the status really changes: stores it, refreshes the button, passes it to
    // screenUtils and rebuilds the tab items, so repeated emissions of the same status cost
    // nothing.
    private fun handleServiceStatus(newServiceStatus: Availability) {
        if (currentServiceStatus != newServiceStatus) {
            logger.debug(TAG, "onServiceStatusChanged $newServiceStatus")
            currentServiceStatus = newServiceStatus
            updateMainButton()
            screenUtils.setServiceStatus(newServiceStatus)
            invalidateTariffs()
        }
    }

    private fun handleOrderEvent(event: OrderChange) {
        // Only a movers count change produces a message, built with its new count; every other
        // change event is ignored.
        if (event is MoversLimitExceeded) {
            presenterView?.showMessage(
                resourceUtils.formatString(
                    R.string.error_max_movers_count_is,
                    event.newCount,
                ),
            )
        }
    }

    private fun handleAddressPickerResult(addressPickerResult: AddressPickerResult) {
        // A successful result shows a confirmation only when an active order was updated; a
        // failure shows the picker's own message, or a generic drop-off change error when that
        // message is null.
        if (addressPickerResult.isSuccessful) {
            if (addressPickerResult.isActiveOrderUpdated) {
                presenterView?.showMessage(
                    resourceUtils.getString(R.string.toasts_change_dropoff_success),
                )
            }
        } else {
            val error = addressPickerResult.errorMessage
                ?: resourceUtils.getString(R.string.error_change_drop_off_fail)
            presenterView?.showMessage(error)
        }
    }

    private fun updatePickUpPlaceholder() {

    }

    // Null or empty input gives the plain entrance label; any other value, such as "2", is
    // formatted into the numbered entrance string.
    private fun formatEntrance(givenEntrance: String?): String {
        return if (TextUtils.isEmpty(givenEntrance))
            resourceUtils.getString(R.string.order_entrance)
        else
            resourceUtils.formatString(
                R.string.address_entrance_number,
                givenEntrance,
            )
    }

    // Every tariff selection in this class passes through here: the draft's tariff is updated and
    // tariffSelectionNeedsRefresh is cleared.
    private fun selectTariff(tariff: TariffEntity) {
        preparingOrderInteractor.selectTariff(tariff)
        tariffSelectionNeedsRefresh = false
    }

    // Decided by the id of the draft's current tariff.
    private fun isScheduledTariff(): Boolean {
        return tariffsInteractor.isScheduledTariff(preparingOrderInteractor.preparingOrder.tariff.id)
    }

    private fun updateDateTimeVisibility() {
        // The search row is shown only while canAddDestination() is true.
        presenterView?.setSearchVisible(canAddDestination())
    }

    // False for scheduled tariffs or once the draft holds 6 or more addresses, so 5 addresses
    // still allow one more and 6 do not.
    private fun canAddDestination() =
        when {
            isScheduledTariff() -> false
            preparingOrderInteractor.preparingOrder.allAddresses.size >= 6 -> false
            else -> true
        }

    // Reads the draft, so it is called before processNewOrder clears it; the price comes from
    // orderPrice and is 0 when the calculation has no price for the tariff.
    private fun logOrderAnalytics(orderId: Long) {
        val tariffId = preparingOrderInteractor.preparingOrder.tariff.parentId
        // The group id is used as the tariff id here; the tracker finds the currency by city.
        analytics.logOrderCreated(
            orderId,
            preparingOrderInteractor.preparingOrder.cityId,
            preparingOrderInteractor.preparingOrder.payment.paymentType.internalId,
            orderPrice,
            tariffId,
        )
    }

    // Starts the passenger check only when no earlier check is still active; the dialog opens only
    // after the check says it is needed and the list has loaded.
    private fun startPassengerSelectionIfNeeded() {
        val activeJob = passengerSelectionJob
        if (activeJob != null && activeJob.isActive) {
            return
        }
        passengerSelectionJob = launch {
            if (passengerSelectionInteractor.checkNeedPassengerSelection()) {
                passengerSelectionInteractor.loadPassengerSelectionDataList()
                bottomSheetController.showSelectPassengerDialog()
            }
        }
    }

    // Cancels a running check and dismisses the passenger dialog; called whenever the screen
    // leaves TARIFFS.
    private fun cancelPassengerSelection() {
        passengerSelectionJob?.cancel()
        bottomSheetController.dismissSelectPassengerDialog()
    }

    // Reports a CreateOrderException with keys for error type, request, response, time, store name
    // and city; a missing value is logged as the text "null".
    private fun logNewOrderError(result: CreateOrderResult) {
        val params = mapOf(
            "error" to (result.error?.type?.name ?: "null"),
            "request" to (result.request ?: "null"),
            "response" to (result.response?.toString() ?: "null"),
            "time" to System.currentTimeMillis().toString(),
            "uuid" to deviceUUID.getStoreName(),
            "city" to RegionsInteractor.cityId.toString(),
        )
        errorLogger.logExceptionWithKeys(CreateOrderException(""), params)
    }

    // Maps each error subtype to a presentation: balance and amount-limit errors become
    // descriptions; sum, money, disabled payment type and driver minimum balance errors become a
    // two-line dialog; a QuestionError opens an input dialog with its question; server time gets a
    // notice; promo, restricted zone, tariff, network, simple, count limit and driver maximum
    // balance errors become error notifications; GenericError goes to showServerError.
    private fun showOrderError(error: PaymentError) {
        when (error) {
            is BalanceError -> presenterView?.showDescription(
                apiErrorUtils.getMessageForApiError(error),
            )
            is AmountLimitError -> presenterView?.showDescription(
                apiErrorUtils.getMessageForApiError(error),
            )
            is MaxSumError, is MinSumError, is NotEnoughMoneyError,
            is PaymentTypeDisabledError, is DriverMinBalanceError -> presenterView?.showSuccessDialog(
                apiErrorUtils.getDefaultMessage(),
                apiErrorUtils.getMessageForApiError(error),
            )
            is QuestionError -> {
                presenterView?.showInputDialog(
                    resourceUtils.getString(R.string.alerts_company_question_title),
                    error.question,
                    resourceUtils.getString(R.string.authorization_captcha_placeholder),
                )
            }
            is ServerTimeError -> presenterView?.showNoticeDialog(
                apiErrorUtils.getDefaultMessage(),
                apiErrorUtils.getMessageForApiError(error),
            )
            is PromoError -> appNotificationController.showNotification(
                appNotificationBuilder.createError(apiErrorUtils.getMessageForApiError(error)),
            )
            is AddressInRestrictedZoneError -> appNotificationController.showNotification(
                appNotificationBuilder.createError(apiErrorUtils.getMessageForApiError(error)),
            )
            is GenericError -> showServerError(error)
            is TariffNotAllowedError -> appNotificationController.showNotification(
                appNotificationBuilder.createError(apiErrorUtils.getMessageForApiError(error)),
            )
            is NetworkError, is SimpleError, is CountLimitError,
            is DriverMaxBalanceError -> appNotificationController.showNotification(
                appNotificationBuilder.createError(apiErrorUtils.getMessageForApiError(error)),
            )
        }
    }

    // Specific codes are checked before the category test, so a listed code keeps its own branch
    // even when its category is PAYMENT; remaining PAYMENT codes get the payment dialog, and all
    // others get a generic notice. A blacklisted user only has the dialog hidden.
    private fun showServerError(error: GenericError) {
        when {
            error.type == ApiErrorCode.USER_IN_BLACK_LIST -> presenterView?.hideDialog()
            error.type == ApiErrorCode.BUSINESS_CARD_NO_SECRET_WORD -> {
                // Clearing the stored word before the dialog reopens means the next save sends
                // only newly typed text.
                businessCardSecretWordText = null
                presenterView?.showTextInputDialog(
                    resourceUtils.getString(R.string.alerts_business_card_code_word_title),
                    resourceUtils.getString(R.string.alerts_business_card_code_word_subtitle),
                    resourceUtils.getString(R.string.alerts_business_card_code_word_input_placeholder),
                )
            }
            error.type == ApiErrorCode.BUSINESS_CARD_INCORRECT_SECRET_WORD -> {
                businessCardSecretWordText = null
                presenterView?.showTextInputDialog(
                    resourceUtils.getString(R.string.error_payment_company_incorrect_codeword),
                    resourceUtils.getString(R.string.alerts_business_card_code_word_subtitle),
                    resourceUtils.getString(R.string.alerts_business_card_code_word_input_placeholder),
                )
            }
            error.type == ApiErrorCode.BUSINESS_CARD_STATUS_ONLY_PREPAY -> presenterView?.showTitleText(
                resourceUtils.getString(R.string.alerts_business_card_zalog_title),
                resourceUtils.getString(R.string.alerts_business_card_zalog_subtitle),
            )
            error.type == ApiErrorCode.PAYMENT_METHOD_IS_UNAVAILABLE_BY_A -> presenterView?.showSuccessDialog(
                resourceUtils.getString(R.string.error_payment_unavailable_by_a),
                "",
            )
            error.type.category == ErrorCategory.PAYMENT -> presenterView?.showSuccessDialog(
                apiErrorUtils.getDefaultMessage(),
                apiErrorUtils.getMessageForApiError(error),
            )
            else -> presenterView?.showNoticeDialog(
                resourceUtils.getString(R.string.error_error),
                apiErrorUtils.getMessageForApiError(error),
            )
        }
    }

    // Fills the payment widget: an icon chosen from the payment and the city's SberSpasibo
    // setting, title and subtitle from the payment description, and a bubble icon matching the
    // draft's bonus type, or none when there are no bonuses.
    private fun showPaymentInfo(order: OrderDraft) {
        val paymentInfo = order.payment
        val isSberSpasiboEnabled = citySettingsInteractor.getSettings()?.isSberSpasiboEnabled == true
        val icon = PaymentUtils.getPaymentInfoIcon(paymentInfo, isSberSpasiboEnabled)
            .let {
                // The tint is replaced only on a tinted icon; brand logos keep their own colours.
                if (it.firstLayerTint != null) it.copy(firstLayerTint = R.attr.cm_icons_primary) else it
            }
        val description = PaymentUtils.getPaymentDescription(paymentInfo, false, resourceUtils)
        // The when has no else branch, so every payment method must map to a bubble icon; adding a
        // method makes this expression fail to compile until it is handled.
        val partialPaymentBubbleIcon: PartialPaymentBubbleIcon? = when (order.bonuses?.type) {
            null -> null
            BonusType.PERSONAL_ACCOUNT -> CitybonusesPartialPaymentBubbleIcon
            BonusType.SBER_SPASIBO -> SberSpasiboPartialPaymentBubbleIcon
        }
        val widgetData = PaymentWidgetData(
            icon,
            description.title,
            partialPaymentBubbleIcon,
            description.subtitle,
        )
        presenterView?.showPaymentWidget(widgetData)
    }

    private fun handleTariffsChanged() {
        // A change in the tariff list only rebuilds the tab items; the selection and the draft are
        // left as they are.
        logger.debug(TAG, "onTariffsChanged")
        invalidateTariffs()
    }

    // Keeps the flag, the main button and the loading view in step; processNewOrder calls it with
    // true before the request and with false after it.
    private fun setOrderCreating(value: Boolean) {
        orderCreationInProgress = value
        updateMainButton()
        updateLoadingState()
    }

    private fun updateLoadingState() {
        presenterView?.setVisible(orderCreationInProgress)
    }

    // Stores and renders a state already produced by a screenUtils builder.
    private fun applyNewTariffsState(newState: TabState) {
        tariffsState = newState
        presenterView?.renderTariffState(newState)
    }

    // Shows the low-demand notification only for a priced OrderTariff marked isLowDemand; with no
    // price, another tariff type, or normal demand, error notifications are cleared instead.
    private fun handleTariffSelection(selectedTariff: BaseOrderTariff) {
        val tariff = preparingOrderInteractor.calculation
            .getTariffPrice(selectedTariff.id)

        if (tariff == null) {
            appNotificationController.dismissMatching { it.isErrorNotification() }
            return
        }

        if (selectedTariff !is OrderTariff) {
            appNotificationController.dismissMatching { it.isErrorNotification() }
            return
        }

        if (tariff.isLowDemand) {
            showLowDemandToast()
            return
        }
        appNotificationController.dismissMatching { it.isErrorNotification() }
    }

    private fun showLowDemandToast() {
        // Does nothing while an error notification is on screen, so errors are not replaced by the
        // low-demand notice.
        val note = appNotificationController.getCurrentNotification()
        if (note != null && note.isErrorNotification()) return
        appNotificationController.showNotification(
            appNotificationBuilder.createNeutral(
                resourceUtils.getString(R.string.toasts_low_demand),
                icon = R.drawable.ic_low_demand,
            ),
        )
    }

    private fun showErrorToast(error: String) {
        appNotificationController.showNotification(appNotificationBuilder.createError(error))
    }

    private fun onMainScreenActionChanged(mainScreenAction: MainScreenAction) {
        // Only stored; nothing in this file reacts to actions.
        this.mainScreenAction = mainScreenAction
    }

    // Entering TARIFFS logs the screen open and starts the passenger check when the previous state
    // was ORDER_ADDRESSES; any other state hides the error message, cancels passenger selection
    // and clears error notifications. The button is refreshed in every case.
    private fun onMainScreenStateChanged(mainScreenState: MainScreenState) {
        val previousState = this.mainScreenState
        this.mainScreenState = mainScreenState
        if (mainScreenState == MainScreenState.TARIFFS) {
            analytics.logTariffScreenOpen()
            if (previousState == MainScreenState.ORDER_ADDRESSES) {
                startPassengerSelectionIfNeeded()
            }
        } else {
            presenterView?.hideErrorMessage()
            cancelPassengerSelection()
            appNotificationController.dismissMatching { it.isErrorNotification() }
        }
        updateMainButton()
    }

    private fun onOrderChangeProcessed(order: OrderDraft, changes: OrderChanges) {
    }

    override fun detachView(view: TariffsOrderView) {
        super.detachView(view)
        // Reset after the base detach, so the next attach begins with the flag false.
        initialOrderUpdate = false
    }

    override fun onAddDropOffClick() = onDropOffAddressClick()

    // The pickup picker opens with the current pickup as its initial address.
    override fun onPickUpAddressClick() = setSearchAddressSourceInfo(true) { presenterView?.openAddressPicker(it) }

    // Creates a fresh source token, stores it as the awaited one and hands the picker args to
    // send. Each call replaces the token, so only the latest picker's result passes the filter in
    // attachView. The initial address is the pickup for pick, otherwise the first drop-off when
    // there is one.
    private fun setSearchAddressSourceInfo(
        pick: Boolean,
        send: (SearchAddressArgs) -> Unit,
    ) {
        val initialAddress = if (pick) {
            pickUpAddress
        } else {
            if (AddressUtils.hasDropOffAddresses(addresses)) {
                AddressUtils.first(addresses)
            } else {
                null
            }
        }
        val info = SearchAddressSourceInfo()
        searchAddressSourceInfo = info
        send(
            SearchAddressArgs(
                info,
                initialAddress,
                SearchType.NOT_SPECIFIED,
                if (pick) {
                    AddressKind.PICK_UP_ADDRESS
                } else {
                    AddressKind.DROP_OFF_ADDRESS
                },
                activeOrder == null,
            ),
        )
    }

    override fun onDropOffAddressClick() {
        setSearchAddressSourceInfo(false) { presenterView?.openAddressPicker(it) }
    }

    // Uses the same token scheme with no initial address and DESTINATION_ADDRESS kind; ignored
    // while no view is attached.
    override fun onDestinationClick() {
        if (presenterView != null) {
            val info = SearchAddressSourceInfo()
            searchAddressSourceInfo = info
            presenterView?.openAddressPicker(
                SearchAddressArgs(
                    info,
                    null,
                    SearchType.NOT_SPECIFIED,
                    AddressKind.DESTINATION_ADDRESS,
                    activeOrder == null,
                ),
            )
        }
    }

    override fun onInfoClick() {
    }

    // With the curtain toggle on, the held option selection is cleared before the options curtain
    // opens; with it off, the options bottom-sheet dialog is shown.
    override fun onOptionsClick() {
        if (curtainFeatureToggle.isEnabled()) {
            orderOptionsScreenHolder.clear()
            modalCurtainController.showCurtain(
                OrderOptionsCurtain.create(),
                CurtainAnchor.DOUBLE_ANCHOR,
                "options",
            )
            return
        }
        bottomSheetController.showOrderOptionsDialog()
    }

    override fun onEntranceClick() {
        // The entrance dialog needs a pickup address, so the tap is ignored without one.
        if (preparingOrderInteractor.preparingOrder.pickUpAddress == null) {
            return
        }
        bottomSheetController.showEntranceDialog()
    }

    // position indexes the selected tab's tariffs, and a missing tab or null list ends the call. A
    // reference tariff with isSwitchToTab and a category switches tabs and clears the selection
    // instead of being selected. A different tariff is selected and the button refreshed; tapping
    // the tariff already in the draft opens the tariff group sheet.
    override fun onTariffClick(position: Int) {
        val selectedTab = tariffsState.selectedTab ?: return
        val tabPosition = selectedTab.tariffs?.get(position) ?: return
        tabPosition.tariff?.let { tariff ->
            if (tariff is ReferenceTariffEntity && tariff.isSwitchToTab) {
                tariff.category?.let { category ->
                    selectTabCategory(category, true)
                    return
                }
            }
            if (tariff.id != preparingOrderInteractor.preparingOrder.tariff.id) {
                selectTariff(tariff)
                updateMainButton()
            } else {
                appNotificationController.dismissMatching { it.isErrorNotification() }
                bottomSheetController.openTariffGroup(tariffIdToSelect, false)
            }
        }
    }

    override fun onQuestionAnswerConfirmed() {
        // A null answer becomes "" so the retry sends an answer even when nothing was typed; then
        // the order is retried as a main button click.
        businessCardQuestionAnswer = businessCardQuestionAnswer ?: ""
        onMainButtonClick()
    }

    override fun onZalogConfirmed() {
        // Confirms, then retries the order through the same path as the main button.
        businessCardZalogConfirmed = true
        onMainButtonClick()
    }

    // The main button passes true, so a READY scheduled tariff opens the date dialog before any
    // order is made.
    override fun onMainButtonClick() = processMainButtonClick(true)

    // Confirmation passes false and creates the order directly, even for a scheduled tariff.
    override fun onOrderConfirm() = processMainButtonClick(false)

    // Outside TARIFFS it logs an exception and stops; while pricing is in progress or the service
    // is UNAVAILABLE it does nothing. Otherwise readiness decides the action: READY creates the
    // order, loading and error states do nothing, missing addresses open the picker, and the
    // remaining states open required options, disable the promo, open payments or open the tariff
    // group.
    private fun processMainButtonClick(byMainButtonClick: Boolean) {
        if (mainScreenState != MainScreenState.TARIFFS) {
            errorLogger.logException(IllegalArgumentException("Unsupported screen state: $mainScreenState"))
            return
        }
        if (preparingOrderInteractor.calculation.stateValue is PricingState.PricingInProgressState ||
            currentServiceStatus == Availability.UNAVAILABLE
        ) {
            return
        }
        when (readyToOrderChecker.readiness) {
            OrderReadinessStatus.READY -> {
                if (isScheduledTariff() && byMainButtonClick) {
                    bottomSheetController.showScheduleOrderDateDialog()
                    return
                }
                processNewOrder()
            }
            OrderReadinessStatus.PRICES_LOADING,
            OrderReadinessStatus.NO_PRICE_FOR_TARIFF,
            OrderReadinessStatus.SERVICE_UNAVAILABLE,
            OrderReadinessStatus.NO_FREE_CARS,
            OrderReadinessStatus.PRICE_ERROR,
            OrderReadinessStatus.WAY_POINTS_UNAVAILABLE -> Unit
            OrderReadinessStatus.TAXIMETER_BY_A_UNAVAILABLE,
            OrderReadinessStatus.MUST_SELECT_DROP_OFF_ADDRESS -> onDropOffAddressClick()
            OrderReadinessStatus.MUST_SELECT_PICK_UP_ADDRESS -> onPickUpAddressClick()
            OrderReadinessStatus.MUST_SELECT_REQUIRED_OPTIONS -> showRequiredOptions()
            OrderReadinessStatus.PROMO_ERROR -> promoInteractor.disablePromo()
            OrderReadinessStatus.NO_PAYMENT_SELECTED -> openPaymentDialog()
            OrderReadinessStatus.FASTEST_2_TARIFFS_REQUIRED,
            OrderReadinessStatus.FASTEST_ANOTHER_1_TARIFF_REQUIRED,
            OrderReadinessStatus.FASTEST_ANY_TARIFF_UNAVAILABLE -> {
                // All three fastest-ride states open the tariff group sheet and log "order" as the
                // place it was opened from.
                appNotificationController.dismissMatching { it.isErrorNotification() }
                bottomSheetController.openTariffGroup(tariffIdToSelect, false)
                fastestRideAnalytics.logOpenedFrom("order", preparingOrderInteractor.calculation)
            }
        }
    }

    // An error state shows the error and an OK state checks the current tariff for low demand.
    // Then the tab state is rebuilt (with the pricing state passed only when the simulation flag
    // is on), the button refreshed and the tooltip tried.
    private fun handlePaymentState(state: PricingState) {
        when (state) {
            is PricingState.DefaultState -> {}
            is PricingState.ErrorState -> {
                showOrderError(state.error)
            }
            is PricingState.OkState -> {
                handleTariffSelection(preparingOrderInteractor.preparingOrder.tariff)
            }
            is PricingState.PricingInProgressState -> {}
        }

        if (isPricingStateSimulationEnabled) {
            screenUtils.buildState(tariffsState, state).ifChanged { applyNewTariffsState(it) }
        } else {
            screenUtils.buildState(tariffsState).ifChanged { applyNewTariffsState(it) }
        }

        updateMainButton()
        showPartialPaymentByBonus()
    }

    // Applies a draft change field by field, running only the branches whose fields are in
    // changes. The draft is stored and the active order cleared even without a view, but rendering
    // needs one.
    private fun handleOrderChange(changesWrapper: TariffsOrderChange) {
        Timber.tag(TAG).d("onOrderChanged ${changesWrapper.changes}")
        initialOrderUpdate = true
        val order = changesWrapper.order
        val changes = changesWrapper.changes
        lastOrder = order
        activeOrder = null

        if (presenterView == null) return

        val pickUp = order.pickUpAddress
        val dropOff = order.dropOffAddresses

        var needUpdateMainButton = false
        val previousDropOff = this.addresses
        this.pickUpAddress = pickUp
        this.addresses = order.dropOffAddresses

        // A tariff change updates the selected tariff in tab state; the low-demand check runs only
        // on the tariffs screen with neither the options dialog nor blocking tariff details
        // visible.
        if (changes.contains(OrderField.TARIFF) || !initialOrderUpdate) {
            val selectedTariff = order.tariff
            screenUtils.updateSelectedTariff(tariffsState, selectedTariff)
                .ifChanged { applyNewTariffsState(it) }
            if (mainScreenState == MainScreenState.TARIFFS &&
                bottomSheetController.isOrderOptionsDialogVisible().not() &&
                bottomSheetController.hasBlockingTariffDetails().not()
            ) {
                handleTariffSelection(selectedTariff)
            }
            needUpdateMainButton = true
        }
        // Destination search visibility depends on the tariff group and the number of drop-offs,
        // so it is recomputed only when those change and only on the tariffs screen.
        if (changes.containsAny(OrderField.TARIFF_GROUP, OrderField.DROP_OFF_ADDRESSES)) {
            if (mainScreenState == MainScreenState.TARIFFS) {
                updateDateTimeVisibility()
            }
        }
        if (changes.contains(OrderField.PICK_UP_ADDRESS) || !initialOrderUpdate) {
            // Both branches make the drop-off row visible; only with a pickup is its street shown.
            if (pickUp != null) {
                presenterView?.setDropOffVisible(true)
                val pickupAddressString = address3.AddressUtils.getDisplayStreet(pickUp, addressResourceUtils)
                presenterView?.showPickupAddress(pickupAddressString)
                updatePickUpPlaceholder()
            } else {
                presenterView?.setDropOffVisible(true)
            }
        }
        if (changes.containsAny(OrderField.PICK_UP_ADDRESS, OrderField.ENTRANCE) || !initialOrderUpdate) {
            if (pickUp != null) {
                // The entrance line follows pickup or entrance changes and is left unchanged when
                // there is no pickup.
                presenterView?.showEntrance(formatEntrance(pickUp.details.enter))
            }
        }
        if (changes.contains(OrderField.DROP_OFF_ADDRESSES) || !initialOrderUpdate) {
            // Several drop-offs show a plural count (3 addresses gives the plural form for 3), one
            // shows its display name, and none shows the by-instruction text. The button refreshes
            // when the list is empty or when the previous list had no drop-off.
            if (AddressUtils.hasDropOffAddresses(dropOff)) {
                presenterView?.showDropOffAddress(
                    if (AddressUtils.hasMultipleAddresses(dropOff)) {
                        resourceUtils.getQuantityString(R.plurals.order_addresses_plural, addresses.size)
                    } else {
                        address3.AddressUtils.getDisplayName(dropOff.first(), addressResourceUtils)
                    },
                )
                if (!AddressUtils.hasDropOffAddresses(previousDropOff)) {
                    needUpdateMainButton = true
                }
            } else {
                presenterView?.showDropOffAddress(resourceUtils.getString(R.string.address_by_instruction))
                needUpdateMainButton = true
            }
        }
        if (changes.contains(OrderField.DATE_TIME)) {
        }
        // A new payment redraws the widget and drops the answer and confirmation given for the
        // previous payment.
        if (changes.contains(OrderField.PAYMENT)) {
            showPaymentInfo(order)
            businessCardQuestionAnswer = null
            businessCardZalogConfirmed = false
        }
        // New fastest tariff ids re-run the pricing handler with the current state so tabs and the
        // button reflect them.
        if (changes.contains(OrderField.FASTEST_TARIFF_IDS)) {
            handlePaymentState(preparingOrderInteractor.calculation.stateValue)
            needUpdateMainButton = true
        }
        // TARIFF is included because the tariff's service group decides whether the movers line
        // appears.
        if (changes.containsAny(
                OrderField.OPTIONS,
                OrderField.COMMENT,
                OrderField.PASSENGER,
                OrderField.TARIFF,
            )
        ) {
            showOrderDetails(order)
        }

        showPartialPaymentByBonus()

        onOrderChangeProcessed(order, changes)

        // The button is refreshed once, after every branch has updated the view.
        if (needUpdateMainButton) {
            updateMainButton()
        }
    }

    override fun onExtraButtonClick() {
        // The extra button always opens the schedule date dialog.
        bottomSheetController.showScheduleOrderDateDialog()
    }

    override fun onPaymentWidgetClick() = openPaymentDialog()

    override fun onPaymentsClick() {
        onPaymentsRequested()
    }

    override fun onTooltipClick(tooltipType: TooltipType) {
        // The error message is hidden before the payments dialog opens.
        presenterView?.hideErrorMessage()
        onPaymentsRequested()
    }

    private fun onPaymentsRequested() {
        openPaymentDialog()
    }

    private fun openPaymentDialog() {
        // The payments dialog is opened with an empty list in its args.
        bottomSheetController.showPreparingOrderPaymentsDialog(
            PreparingOrderPaymentsDialogScreenArgs(emptyList()),
        )
    }

    override fun onApplyWindowInsets(insets: WindowInsetsCompat) {
        statusBarHeight = insets.getSystemBarsInsets().bottom
    }

    override fun onTooltipClosed(tooltipType: TooltipType) {
    }

    override fun onTooltipShown(tooltipType: TooltipType) {
    }

    // Rebuilds tab items and the button on resume, but only while the tariffs screen is shown.
    override fun onAppResumed() {
        appResumed = true
        if (mainScreenState == MainScreenState.TARIFFS) {
            invalidateTariffs()
            updateMainButton()
        }
    }

    override fun onAppPaused() {
        appResumed = false
    }

    override fun onPromoClick() {
        // A promo tap disables the promo.
        promoInteractor.disablePromo()
    }

    override fun onTabSelected(category: TariffCategory) {
        // Tab taps are ignored while the service is UNAVAILABLE; otherwise the tab is selected
        // without clearing the tariff selection.
        if (currentServiceStatus != Availability.UNAVAILABLE) {
            selectTabCategory(category, false)
        }
    }

    override fun onSecretCodeWordChanged(text: String) {
        businessCardSecretWordText = text
    }

    override fun onQuestionAnswerChanged(text: String) {
        businessCardQuestionAnswer = text
    }

    // Loading is shown even when a save is already running. A new save stores the word for the
    // draft's business card ("" when nothing was typed) and retries the order; other payment types
    // skip the save but still retry. The word is cleared after the retry call returns.
    override fun onEnterSecretCodeWordSaveClick() {
        presenterView?.showLoading()
        val activeJob = secretCodeWordJob
        if (activeJob != null && activeJob.isActive) {
            return
        }
        secretCodeWordJob = launch {
            val secretWord = businessCardSecretWordText
            val payment = preparingOrderInteractor.preparingOrder.payment
            if (payment is BusinessCardPayment) {
                paymentsInteractor.setBusinessCardSecretWord(payment.card.cardId, secretWord ?: "")
            }
            onMainButtonClick()
            businessCardSecretWordText = null
        }
    }

    // Renders the button, loading state and tabs first. It then replays the current draft with
    // every OrderField marked as changed, so each field-specific branch of handleOrderChange
    // renders, before subscribing to later changes.
    override fun attachView(view: TariffsOrderView, savedState: Bundle?) {
        super.attachView(view, savedState)
        updateMainButton()
        updateLoadingState()
        view.setInfoIconVisible(true)
        invalidateTariffs()
        initFlow()
        mainScreenStateController.states.onEach(::onMainScreenStateChanged).launchIn(this)
        mainScreenStateController.actions.onEach(::onMainScreenActionChanged).launchIn(this)
        preparingOrderInteractor.observeLoaderState().onEach(::handleOrderEvent).launchIn(this)
        handleOrderChange(
            TariffsOrderChange(
                preparingOrderInteractor.preparingOrder,
                OrderChanges(OrderField.values().toSet()),
            ),
        )
        preparingOrderInteractor.observeOrderState().onEach(::handleOrderChange).launchIn(this)
        preparingOrderInteractor.calculation.state.onEach(::handlePaymentState).launchIn(this)
        tariffsInteractor.tariffsChanges.onEach { handleTariffsChanged() }.launchIn(this)
        regionsInteractor.statusFlow.onEach(::handleServiceStatus).launchIn(this)

        // Picker results are logged, filtered by the awaited token, which is cleared on a match,
        // mapped to their result and delivered on the main thread; the subscription is added to
        // the presenter's disposables and errors go to Timber.
        searchAddressInteractor.getPickerResults()
            .doOnNext { info ->
                Timber.d(
                    "Address picker result for: %s. Current: %s",
                    info.searchAddressSourceInfo,
                    searchAddressSourceInfo,
                )
            }
            .filter { info -> info.searchAddressSourceInfo == searchAddressSourceInfo }
            .doOnNext { searchAddressSourceInfo = null }
            .map { it.result }
            .subscribeOn(appScheduler.ioScheduler())
            .doOnSubscribe { addDisposable(it) }
            .observeOn(appScheduler.mainThreadScheduler())
            .subscribe({ handleAddressPickerResult(it) }, { Timber.e(it) })

        if (isPricingStateSimulationEnabled) {
            // Alternates between the loading state and the current pricing state every 3 seconds
            launch {
                while (true) {
                    delay(3000L)
                    handlePaymentState(PricingState.PricingInProgressState())
                    delay(3000L)
                    handlePaymentState(preparingOrderInteractor.calculation.stateValue)
                }
            }
        }
    }

    companion object {
        /**
         * Compile-time switch for the pricing simulation loop in attachView and for passing the
         * pricing state to buildState; while false, buildState gets only the tab state.
         */
        private val isPricingStateSimulationEnabled = false
    }
}
