/*
 * Presenter for the main screen: it forwards user actions to an order-screen controller taken from
 * the injected component. It turns network changes into in-app notifications and region-loading
 * states into view calls. It also routes deeplinks and notification taps to screens.
 * setMainScreenComponent must run before anything reads navigator, mainRouter or
 * mainScreenController, because those getters read a lateinit field. attachView starts flow
 * collection on the presenter's own coroutine scope and registers the network listener, which
 * detachView removes; isFirstStart survives state restores through the companion state saver.
 */
package com.zennomex.presentation.main

import activeorders.ActiveOrdersRepository as ActiveOrdersInteractor
import app.analytics.AppEventTracker as Analytics
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import notification.AppNotificationEntity
import app.inappupdate.model.AppUpdateRepository as InAppUpdateManager
import app.delivery.MainBottomSheetController as BottomSheetController
import app.client2.ProfileSettings as ClientInteractor
import app.client.ClientPrefs
import com.zennomex.analytics.common.maincontrol.MenuWayToOpen
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.inappnotifications.v2.CmAppNotificationEntity
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.entity.MainStartupAction
import com.evernote.android.state.State
import curtain.CurtainManager as ModalCurtainController
import ui.sheet.SheetHeight as CurtainMode
import curtaintoggle.CurtainFeatureToggle
import app.profile.ActiveOrdersSource as DataLoaderInteractor
import app.core.view.DeeplinkParser as DeeplinkUtils
import app.core.view.DeeplinkParser.Companion.isSupportTicketLink
import app.injection4.MainInjector as MainScreenComponent
import state.PanelState as DrawerMenuState
import state.PanelStateHolder as DrawerMenuStateController
import app.di.settings.FavoriteAddressesInteractor
import order.address.AddressAddMode as FavoriteAddressAction
import order.address.FavoriteAddressScreen as FavoriteAddressesMode
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import app.mainmap.factory.MapView2 as MainRouter
import app.main.MainScreenView
import app.main.MainScreenRouter as MainView
import app.order.main.OrderScreenPresenter as MainScreenController
import app.menusheet.MenuFragment
import app.core.mvp.BasePresenter
import mainnavigator.Navigator as MainNavigator
import app.network4.NetworkListener
import app.network4.NetworkStateManager
import app.notifications.filter.hasActionType
import app.notifications.filter.hasAnyActionType as hasAnyTapAction
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import app.elvito.TariffOptionsSelection as OrderOptionsScreenHolder
import app.orderoptions.OrderOptionsFragment as OrderOptionsCurtain
import zalnotro.PassengerSelectionInteractor
import app.loyalty.rewards.PaymentValidator
import regions.RegionsInteractor
import app.settings.AppPreferences as AppPrefs
import app.chat3.ChainType as PromoCodeChain
import app.orderfinished.OrderFinishedDataFactory
import app.orders2.OrderEvent as OrderFinishedSource
import app.context.OrderStatusPresenter as AsyncRouter
import tariffs2.TariffsInteractor
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType
import order.changes.SyncError as DataLoaderState
import tgf.feature.inappnotification.AppNotificationController

/**
 * The presenter is itself the coroutine scope used by launch and launchIn(this), which
 * BasePresenter provides. It implements NetworkListener so networkStateManager can call it while a
 * view is attached.
 */
class GlobalMainPresenterImp(
    private val bottomSheetController: BottomSheetController,
    private val activeOrdersInteractor: ActiveOrdersInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val asyncRouter: AsyncRouter,
    private val drawerMenuStateController: DrawerMenuStateController,
    private val appPrefs: AppPrefs,
    private val clientPrefs: ClientPrefs,
    private val analytics: Analytics,
    private val deeplinkUtils: DeeplinkUtils,
    private val dataLoaderInteractor: DataLoaderInteractor,
    private val modalCurtainController: ModalCurtainController,
    private val curtainFeatureToggle: CurtainFeatureToggle,
    private val orderFinishedDataFactory: OrderFinishedDataFactory,
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val paymentValidator: PaymentValidator,
    private val clientInteractor: ClientInteractor,
    private val passengerSelectionInteractor: PassengerSelectionInteractor,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationBuilder,
    private val orderOptionsScreenHolder: OrderOptionsScreenHolder,
    private val inAppUpdateManager: InAppUpdateManager,
    private val networkStateManager: NetworkStateManager
) : BasePresenter<MainView>(), MainScreenView, NetworkListener {

    private val logTag = "MainPresenter"

    @State
    var isFirstStart: Boolean = true

    /**
     * Assigned only by setMainScreenComponent; reading navigator, mainRouter or
     * mainScreenController before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mainScreenComponent: MainScreenComponent

    private var firstDisposable: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.empty()

    private var secondDisposable: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.empty()

    private var thirdDisposable: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.empty()

    /**
     * These getters are not cached: each access asks the component again, so they always reflect
     * the component set most recently.
     */
    private val navigator: MainNavigator
        get() = mainScreenComponent.getOrderCache()

    private val mainRouter: MainRouter
        get() = mainScreenComponent.getTariffCache()

    private val mainScreenController: MainScreenController
        get() = mainScreenComponent.getScheduledOrdersStore()

    fun openMainScreenAction() = mainScreenController.openMainScreenAction()

    fun onPrimaryActionClick() = mainScreenController.onPrimaryActionClick()

    override fun closeScreen() {
        presenterView?.openChat()
    }

    override fun showTariffs() {
        // With the curtain toggle on, the menu fragment is shown as a full-screen curtain under
        // the id menu_curtain_id; otherwise the view's openRatings is called.
        if (curtainFeatureToggle.isEnabled()) {
            modalCurtainController.showCurtain(MenuFragment.newInstance(), CurtainMode.FULL_SCREEN, "menu_curtain_id")
        } else {
            presenterView?.openRatings()
        }
    }

    override fun goBack() = mainScreenController.onBackPressed()

    fun openStartupAction(action: MainStartupAction) = mainScreenController.handleStartupAction(action)

    override fun onNetworkLost() {
        // onNetworkAvailable dismisses by the tag no_internet_notification_tag, so this
        // notification is only removed again if the factory gives it that tag.
        appNotificationController.showNotification(appNotificationBuilder.createNoInternet())
    }

    override fun onNetworkAvailable() {
        appNotificationController.dismissMatching { it.tag == "no_internet_notification_tag" }
    }

    override fun showInit() {
        mainScreenController.showInit()
    }

    fun setMainScreenComponent(mainScreenComponent: MainScreenComponent) {
        this.mainScreenComponent = mainScreenComponent
    }

    override fun attachView(view: MainView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Every state emitted by the loader flow goes to onRegionLoadingStateChanged for as long
        // as the presenter scope lives.
        dataLoaderInteractor.ordersFlow
            .onEach(::onRegionLoadingStateChanged)
            .launchIn(this)

        // Takes a snapshot of the current value of the active-orders flow and passes the set of
        // its ids; an empty list gives an empty set.
        appPrefs.retainActiveOrderIds(activeOrdersInteractor.getOrdersFlow().value.map { it.id }.toSet())
        // On the first attach the event is logged and the flag is cleared. Later attaches,
        // including ones after a restore that brought back false, call openWallet instead.
        if (isFirstStart) {
            isFirstStart = false
            analytics.logMainScreenOpen()
        } else {
            view.openWallet()
        }
        // This is paired with removeListener in detachView. It runs before the early return below,
        // so the listener is registered even when no order is active.
        networkStateManager.addListener(this)
        // With no active order, the view's openPromoCodes is called and the active-orders flow is
        // not collected.
        if (!dataLoaderInteractor.isOrderActive()) {
            view.openPromoCodes()
            return
        }
        // collect() with no action consumes the flow and drops each value; it suspends until the
        // flow completes or the scope is cancelled.
        launch {
            activeOrdersInteractor.getOrdersFlow().collect()
        }
    }

    override fun detachView(view: MainView) {
        super.detachView(view)
        networkStateManager.removeListener(this)
    }

    private fun onRegionLoadingStateChanged(loadState: DataLoaderState?) {
        // Each loader state maps to exactly one view call: Retry to openAddressSearch,
        // SolvableError to showRegionLoaderError, and Dismiss, Ignore or null to openHelp.
        when (loadState) {
            is DataLoaderState.Retry -> {
                presenterView?.openAddressSearch()
            }
            is DataLoaderState.SolvableError -> {
                presenterView?.showRegionLoaderError()
            }
            is DataLoaderState.Dismiss, is DataLoaderState.Ignore, null -> {
                presenterView?.openHelp()
            }
        }
    }

    override fun showDriverFound() = Unit

    override fun showTripOnWay() = Unit

    override fun showOrderProcessing() = Unit

    fun handlePendingDeeplink(fromPush: Boolean) {
        // A stored link is handled at most once. The flag is cleared after the check whether or
        // not a link was stored, and handleDeeplink clears it as well.
        if (appPrefs.isNeedHandleDeferredDeeplink) {
            appPrefs.deferredDeeplink?.let { handleDeeplink(it, fromPush) }
        }
        appPrefs.isNeedHandleDeferredDeeplink = false
    }

    fun onPullToRefresh() {
        mainScreenController.onRefresh()
    }

    /**
     * After the controller has handled the link, the first matching check below opens its screen
     * and returns, so the order of the checks sets precedence. For example, a link that is both a
     * discounts link and a profile link opens only discounts. A link that matches none of the
     * checks has no further effect here.
     */
    fun handleDeeplink(uri: String, fromPush: Boolean) {
        launch {
            // Cleared first, so a deferred link is never replayed, even when this link is then
            // skipped.
            appPrefs.isNeedHandleDeferredDeeplink = false
            if (deeplinkUtils.shouldSkip(uri)) {
                return@launch
            }
            val result = mainScreenController.handleDeeplink(uri, fromPush)
            // Only an explicit false shows the incorrect-pickup screen; a null result does not.
            if (result?.isPickUpCorrect == false) {
                navigator.showIncorrectPickUp()
            }
            if (deeplinkUtils.isDiscountsLink(uri)) {
                presenterView?.openDiscounts(DiscountOpenType.PromoCodesScreen.instance)
                return@launch
            }
            // This check works on the parsed Uri through an extension function, while the other
            // checks take the raw string.
            if (Uri.parse(uri).isSupportTicketLink()) {
                presenterView?.openSupport()
                return@launch
            }
            if (deeplinkUtils.isProfileDeeplink(uri)) {
                presenterView?.openProfile()
                return@launch
            }
            // Any non-null ride id parsed from the link opens that order's details.
            deeplinkUtils.parseMyRideId(uri)?.let {
                presenterView?.openOrderDetails(it)
                return@launch
            }
            if (deeplinkUtils.isFavoriteAddressesLink(uri)) {
                val args = FavoriteAddressesArgs(
                    AddressMetaInfo(null),
                    FavoriteAddressesMode.ADD_FAVORITE_ADDRESS,
                    openType = FavoriteAddressOpenType.DEEPLINK,
                    canSelectAddress = true
                )
                presenterView?.openFavoriteAddressesEdit(args)
                return@launch
            }
            if (deeplinkUtils.isAddHomeAddressLink(uri)) {
                // When a home address already exists, the args leave out ADD_HOME and open the
                // plain add flow; otherwise ADD_HOME is passed as well.
                val args = if (favoriteAddressesInteractor.hasHomeAddress()) {
                    FavoriteAddressesArgs(
                        AddressMetaInfo(null),
                        FavoriteAddressesMode.ADD_FAVORITE_ADDRESS,
                        openType = FavoriteAddressOpenType.DEEPLINK,
                        canSelectAddress = true
                    )
                } else {
                    FavoriteAddressesArgs(
                        AddressMetaInfo(null),
                        FavoriteAddressesMode.ADD_FAVORITE_ADDRESS,
                        FavoriteAddressAction.ADD_HOME,
                        openType = FavoriteAddressOpenType.DEEPLINK,
                        canSelectAddress = true
                    )
                }
                presenterView?.openFavoriteAddressesEdit(args)
                return@launch
            }
            if (deeplinkUtils.isMyRidesLink(uri)) {
                presenterView?.openHistory()
                return@launch
            }
            if (deeplinkUtils.isPaymentMethodsLink(uri)) {
                presenterView?.openPayments(PaymentsScreenArgs(false))
                return@launch
            }
            // A parsed promo code opens the add-promo-code screen, tagged with the deeplink chain.
            deeplinkUtils.parsePromocode(uri)?.let {
                presenterView?.openDiscounts(
                    DiscountOpenType.AddPromoCodeScreen(it, PromoCodeChain.PROMO_CODE_DEEPLINK_CHAIN)
                )
                return@launch
            }
            // The campaign is parsed for every link that reaches this point, but it is only used
            // when the link is also a promotion deeplink.
            val promoInfo = deeplinkUtils.parseCampaign(uri)
            if (deeplinkUtils.isPromotionDeeplink(uri) && promoInfo != null) {
                presenterView?.openDiscounts(DiscountOpenType.PromotionInfoScreen(promoInfo))
                return@launch
            }
            // Unauthorized clients fall through to the business check. For authorized clients the
            // source is recorded as deeplink before the loyalty profile sheet opens.
            if (deeplinkUtils.isLoyaltyProfileLink(uri) && clientInteractor.isAuthorized()) {
                appPrefs.loyaltyProgramOpenedFrom = LOYALTY_PROGRAM_DEEPLINK_SOURCE
                bottomSheetController.showLoyaltyProgramProfile()
                return@launch
            }
            // Business links act only when business-card payment is allowed for the city in
            // RegionsInteractor.cityId. In that case the payments screen opens and openChat
            // follows it.
            if (paymentValidator.isPaymentTypeAllowed(PaymentType.BUSINESS_CARD, RegionsInteractor.cityId, false) &&
                deeplinkUtils.isBusinessLink(uri)
            ) {
                presenterView?.openPayments(PaymentsScreenArgs(false))
                presenterView?.openChat()
                return@launch
            }
        }
    }

    override fun showSearchingDriver() = Unit

    override fun onNotificationShown(notification: AppNotificationEntity) = Unit

    fun onOrderAssigned(orderId: Long, driverId: String) {
        // The order id is recorded before the router call, so later calls for the same order do
        // nothing.
        if (!appPrefs.hasBetterCarClassMessage(orderId)) {
            appPrefs.addBetterCarClassOrder(orderId)
            // The router's hideDialog is replayed on the view as its better-car-class dialog.
            asyncRouter.hideDialog()
        }
    }

    fun onDrawerMenuClosed() {
        // Pushes the closed state to the shared drawer-state holder inside a coroutine on the
        // presenter scope.
        launch {
            drawerMenuStateController.updateState(DrawerMenuState.CLOSED)
        }
    }

    fun onDrawerMenuOpened() {
        launch {
            drawerMenuStateController.updateState(DrawerMenuState.OPENED)
        }
    }

    fun handleNewIntent(intent: Intent) {
        // Only intents whose extra_show_passenger_selection is true act. Inside one coroutine the
        // passenger data is loaded before the dialog is shown.
        if (intent.getBooleanExtra("extra_show_passenger_selection", false)) {
            launch {
                passengerSelectionInteractor.loadPassengerSelectionDataList()
                bottomSheetController.showSelectPassengerDialog()
            }
        }
    }

    fun onRepeatLoadRegionDataClick() {
        // Retries loading after the region-loader error; any state this puts on ordersFlow reaches
        // onRegionLoadingStateChanged through the collection started in attachView.
        launch {
            dataLoaderInteractor.refreshOrders()
        }
    }

    override fun onNotificationDismissed(notification: AppNotificationEntity) {
        // Removes only notifications equal to the dismissed one.
        appNotificationController.dismissMatching { it == notification }
    }

    override fun hideMap() {
        mainScreenController.hideMap()
    }

    override fun expandPanel() = bottomSheetController.expandMainBottomSheet()

    override fun onNotificationClicked(notification: AppNotificationEntity) {
        // Only CmAppNotificationEntity instances that are dismissible by tap react; any other tap
        // is ignored. Dismissal always happens before the tap action runs.
        if (notification is CmAppNotificationEntity) {
            if (notification.isDismissibleByTap) {
                notification.subtype
                val tapAction = notification.tapAction
                // Adding a home address also hides the other action notifications
                if (tapAction == CmAppNotificationEntity.TapAction.OPEN_HOME_ADDING) {
                    appNotificationController.dismissMatching {
                        it.hasAnyTapAction(
                            CmAppNotificationEntity.TapAction.OPEN_HOME_ADDING,
                            CmAppNotificationEntity.TapAction.OPEN_OPTIONS,
                            CmAppNotificationEntity.TapAction.SELECT_ADVANTAGEOUS_TARIFF
                        )
                    }
                } else {
                    appNotificationController.dismissMatching { it == notification }
                }
                when (tapAction) {
                    // Also dismisses every notification that has an action type. With the curtain
                    // toggle on, it clears the options holder and opens a double-anchor curtain
                    // under the id options; otherwise it shows the bottom-sheet dialog.
                    CmAppNotificationEntity.TapAction.OPEN_OPTIONS -> {
                        appNotificationController.dismissMatching { it.hasActionType() }
                        if (curtainFeatureToggle.isEnabled()) {
                            orderOptionsScreenHolder.clear()
                            modalCurtainController.showCurtain(
                                OrderOptionsCurtain.create(),
                                CurtainMode.DOUBLE_ANCHOR,
                                "options"
                            )
                        } else {
                            bottomSheetController.showOrderOptionsDialog()
                        }
                    }
                    CmAppNotificationEntity.TapAction.SELECT_ADVANTAGEOUS_TARIFF -> {
                        onSelectAdvantageousTariff()
                    }
                    CmAppNotificationEntity.TapAction.COMPLETE_APP_UPDATE -> {
                        // Every complete-update notification is dismissed, not only the tapped
                        // one, before the update is completed in a coroutine.
                        appNotificationController.dismissMatching {
                            (it as? CmAppNotificationEntity)?.tapAction ==
                                CmAppNotificationEntity.TapAction.COMPLETE_APP_UPDATE
                        }
                        launch {
                            inAppUpdateManager.completeUpdate()
                        }
                    }
                    CmAppNotificationEntity.TapAction.OPEN_HOME_ADDING -> {
                        presenterView?.openFavoriteAddresses(
                            FavoriteAddressesArgs(
                                AddressMetaInfo(null),
                                FavoriteAddressesMode.ADD_FAVORITE_ADDRESS,
                                FavoriteAddressAction.ADD_HOME,
                                FavoriteAddressOpenType.DEEPLINK,
                                true,
                                false
                            )
                        )
                    }
                    CmAppNotificationEntity.TapAction.OPEN_DISCOUNTS -> {
                        presenterView?.openDiscounts(DiscountOpenType.PromoCodesScreen.instance)
                    }
                    // A null tap action still dismissed the notification above but opens nothing.
                    null -> Unit
                }
            }
        }
    }

    fun onAddressSelected() = Unit

    fun onSelectAdvantageousTariff() = Unit

    override fun onOrderPanelClosed() = Unit

    fun onTariffSelected() = Unit

    fun onMapCameraMoved(location: LatLng) = Unit

    fun onCityChanged() = Unit

    fun openMenuFrom(menuWayToOpen: MenuWayToOpen) {
        mainScreenController.openMenu(menuWayToOpen)
    }

    fun onMapIdle() = Unit

    fun onMapPressed() = Unit

    fun onMapReleased() = Unit

    fun onMapTouched() = Unit

    fun onTrackingOrderShown() = Unit

    fun onLocationPermissionHandled() = Unit

    fun openRateOrderIfNeed(orderId: Long, cityId: Int) {
        // The order is marked as rate-shown before it is looked up, so each order id gets at most
        // one attempt even if the order is never found.
        if (appPrefs.isOrderRateShown(orderId)) return
        appPrefs.addOrderRateShown(orderId)
        launch {
            // Looks the order up by id first, then falls back to scanning the full order list.
            var order = activeOrdersInteractor.getOrder(orderId)
                ?: activeOrdersInteractor.getOrders().firstOrNull { it.id == orderId }
            // The order may not be loaded yet, so give the reload a few seconds and look again
            if (order == null && activeOrdersInteractor.hasOrders()) {
                // Reached only when both lookups failed and hasOrders is true. After 5000 ms
                // withTimeoutOrNull gives up and returns null, and the lookup is repeated with
                // whatever has loaded by then.
                withTimeoutOrNull(5000L) {
                    activeOrdersInteractor.reloadOrders()
                }
                order = activeOrdersInteractor.getOrder(orderId)
                    ?: activeOrdersInteractor.getOrders().firstOrNull { it.id == orderId }
            }
            order?.let {
                Logger.tag(logTag).log("openRateOrderIfNeed: open")
                // The finished-order data is built with source PUSH; if the order is still null
                // after both attempts, nothing is shown.
                val data = orderFinishedDataFactory.create(it, OrderFinishedSource.PUSH, tariffsInteractor)
                presenterView?.showOrderFinished(data)
            }
        }
    }

    /**
     * A null uri falls back to the stored deferred deeplink. If Uri.parse throws, the error is
     * caught and the string still goes to handleDeeplink. An unsupported link such as a mailto one
     * is dropped, because isNetworkUrl only accepts http and https.
     */
    fun handleDeeplinkUri(uri: String?, fromPush: Boolean) {
        if (uri != null) {
            val parsedUri = try {
                Uri.parse(uri)
            } catch (e: Throwable) {
                null
            }
            // Links that are not app deeplinks are only opened when they are network URLs
            if (parsedUri != null && !deeplinkUtils.isSupportedLink(parsedUri)) {
                if (URLUtil.isNetworkUrl(uri)) {
                    presenterView?.openUrl(uri)
                }
            } else {
                handleDeeplink(uri, fromPush)
            }
        } else {
            handlePendingDeeplink(fromPush)
        }
        // Logged on every call, null uris included, after the link has been routed.
        Logger.tag(logTag).log("Received deeplink: $uri")
    }

    override fun showMainMenu() {
        // showTariffs opens the main menu (MenuFragment) in this presenter.
        showTariffs()
    }

    override fun showSearchScreen() {
        // Goes through the router taken from the component, so setMainScreenComponent must already
        // have run.
        mainRouter.showSearchScreen()
    }

    companion object {
        /**
         * Written to appPrefs.loyaltyProgramOpenedFrom when a loyalty link opens the profile
         * sheet.
         */
        private const val LOYALTY_PROGRAM_DEEPLINK_SOURCE = "deeplink"
    }
}
