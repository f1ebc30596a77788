/*
 * Drives the main screen for MainView. attachView subscribes to orders, order changes, sync state,
 * nearest driver, client info, address picker results, notifications, alerts and network state,
 * and each stream feeds a handler that updates fields or asks MainScreenStateController for a new
 * MainScreenState. The controller's state stream comes back through onMainScreenStateChanged,
 * which records the state and updates overlay, mobility flow, location buttons and active-order
 * widgets. Order fields filled by the change handlers are read by the view callbacks for address
 * search, cancellation and analytics. Cancellation takes two calls: onCancelOrderClicked stores
 * cancellingOrderId and opens a dialog, and a confirm callback runs cancelOrder with it.
 */
package com.zennomex.presentation.main.mainfragment.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.zennomex.R;
import com.zennomex.abtesting.ABTest;
import com.zennomex.account.domain.interactor.ClientInteractor;
import com.zennomex.account.storage.prefs.ClientPreferences;
import com.zennomex.analytics.common.maincontrol.CloseWay;
import com.zennomex.analytics.common.maincontrol.MainControlAnalytics;
import com.zennomex.analytics.common.maincontrol.MainControlOpenType;
import com.zennomex.analytics.common.maincontrol.MenuWayToOpen;
import com.zennomex.api.entities.InfoBubbleType;
import com.zennomex.client.domain.entity.CmFullClientInfo;
import com.zennomex.client.domain.entity.PaymentInfo;
import com.zennomex.common.bottomsheet.controller.BottomSheetController;
import com.zennomex.common.connection.ConnectionStateProvider;
import com.zennomex.common.connection.ConnectionTooltipState;
import com.zennomex.core.address.domain.entity.AddressKind;
import com.zennomex.core.address.domain.entity.AddressSpec;
import com.zennomex.core.address.domain.entity.PlaceObject;
import com.zennomex.core.address.domain.meta.AddressMetaInfo;
import com.zennomex.core.ui.BasePresenter;
import com.zennomex.core.ui.mobility.MobilityFlow;
import com.zennomex.core.ui.scrim.ScrimController;
import app.core.resources.ResourceProvider;
import com.zennomex.core.util.SchedulerProvider;
import com.zennomex.core.util.StringUtils;
import com.zennomex.core.util.WebLauncher;
import com.zennomex.core.util.optional.OptionalValue;
import com.zennomex.core.util.payment.PaymentFormatter;
import com.zennomex.core.util.prefs.AppPreferences;
import com.zennomex.core.util.rx.RxExtensions;
import com.zennomex.core.util.rx.SafeObserver;
import com.zennomex.core.util.rx.SimpleObserver;
import com.zennomex.core.util.text.StringExtensions;
import com.zennomex.domain.entity.OrderChanges;
import com.zennomex.domain.entity.OrderPart;
import com.zennomex.domain.entity.OrdersSyncState;
import com.zennomex.domain.entity.PopupDataEntity;
import com.zennomex.domain.entity.PrepareCancelOrderEntity;
import com.zennomex.domain.entity.PreparingOrder;
import com.zennomex.domain.order.OrderInteractor;
import com.zennomex.entity.ActiveOrder;
import com.zennomex.entity.CmOrder;
import com.zennomex.entity.OrderStatus;
import errorlog.ErrorLogger;
import com.zennomex.events.EventLogger;
import com.zennomex.events.model.type.EventLevel;
import com.zennomex.events.model.type.EventSource;
import com.zennomex.exception.InconsistentServerDataException;
import com.zennomex.exception.InformativeException;
import com.zennomex.experiments.abtest.ABTestExtensions;
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType;
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressAction;
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressPreset;
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs;
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult;
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo;
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo;
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs;
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity;
import com.zennomex.feature.scooters.presentation.view.map.ScooterIcon;
import com.zennomex.feature.scooters.presentation.view.map.ScooterMapRenderer;
import com.zennomex.formatting.address.domain.util.AddressUtils;
import com.zennomex.interactors.agreement.AgreementInteractor;
import com.zennomex.interactors.drivers.DriversInteractor;
import com.zennomex.interactors.drivers.entity.DriverServiceStatus;
import com.zennomex.interactors.drivers.entity.NearestDriver;
import com.zennomex.interactors.gift.ClientGiftInteractor;
import com.zennomex.interactors.image.ImageLoader;
import com.zennomex.interactors.session.SessionInteractor;
import com.zennomex.legal.offer.analytics.OfferBrand;
import com.zennomex.legal.offer.analytics.PublicOfferAction;
import com.zennomex.legal.offer.analytics.PublicOfferAnalytics;
import com.zennomex.logger.AnalyticsLogger;
import com.zennomex.logger.discounthelper.DiscountHelperLogger;
import com.zennomex.logger.discounthelper.consts.DiscountAssistantSaleType;
import com.zennomex.logger.longwait.LongWaitAction;
import com.zennomex.logger.longwait.LongWaitDiscountLogger;
import com.zennomex.logger.push.PushLogger;
import com.zennomex.mappers.NearestDriverMapper;
import com.zennomex.modules.address.search.domain.interactor.picker.SearchAddressInteractor;
import com.zennomex.modules.alerts.data.repository.AlertNotificationRepository;
import com.zennomex.modules.alerts.domain.entity.AlertNotification;
import com.zennomex.modules.carsharing.config.CarsharingFeature;
import com.zennomex.modules.carsharing.presentation.overlay.MapOverlayBinder;
import com.zennomex.modules.common.interactor.AppUpdateInteractor;
import com.zennomex.modules.common.interactor.DriverStatusInteractor;
import com.zennomex.modules.common.model.status.DriverStatusBannerType;
import com.zennomex.modules.notifications.inapp.domain.AppNotificationInteractor;
import com.zennomex.modules.scooters.config.ScootersFeature;
import com.zennomex.modules.scooters.domain.interactor.ScootersInteractor;
import com.zennomex.modules.scooters.presentation.map.ScooterMapHelper;
import com.zennomex.modules.scooters.presentation.map.ScooterSheetType;
import com.zennomex.modules.scooters.presentation.state.ScooterActiveState;
import com.zennomex.network.NetworkState;
import com.zennomex.network.NetworkStateProvider;
import com.zennomex.presentation.coupon.discountpager.DiscountOpenType;
import com.zennomex.presentation.entity.OrderFinishedData;
import com.zennomex.presentation.main.MainFragment;
import com.zennomex.presentation.main.MainScreenEvent;
import com.zennomex.presentation.main.MainScreenState;
import com.zennomex.presentation.main.MainScreenStateController;
import com.zennomex.presentation.main.TariffStateProvider;
import com.zennomex.presentation.main.deeplink.DeeplinkOrderResult;
import com.zennomex.presentation.main.mainfragment.holdonboarding.HoldOnboardingArgs;
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs;
import com.zennomex.presentation.main.mainfragment.presenter.controller.discountbubble.DiscountBubbleController;
import com.zennomex.presentation.main.mainfragment.presenter.delegate.OrderTitleController;
import com.zennomex.presentation.main.mainfragment.presenter.delegate.mobility.MobilityController;
import com.zennomex.presentation.main.mainfragment.presenter.delegate.progress.DriverSearchProgressBarController;
import com.zennomex.presentation.main.mainfragment.presenter.delegate.scooters.OverlayController;
import com.zennomex.presentation.main.mainfragment.presenter.delegate.scooters.ScooterMapController;
import com.zennomex.presentation.main.mainfragment.view.MainView;
import com.zennomex.presentation.main.overlay.OverlayEvent;
import com.zennomex.presentation.main.overlay.OverlayEventBus;
import com.zennomex.presentation.main.overlay.OverlayType;
import com.zennomex.presentation.main.routing.MainRouter;
import com.zennomex.presentation.main.routing.tracking.MainScreenAnalytics;
import com.zennomex.presentation.onboarding.OnboardingController;
import com.zennomex.presentation.onboarding.OnboardingType;
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs;
import com.zennomex.repository.remote.ClientOrdersRepository;
import com.zennomex.repository.state.helper.OrderStateHelper;
import com.zennomex.system.AppUtils;
import com.zennomex.toggles.FeatureToggle;
import com.zennomex.toggles.FeatureToggleExtensions;
import com.zennomex.tracking.EventTracker;
import com.evernote.android.state.State;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Handlers check the inherited view field for null before touching the view. handleOrderChanges
 * and handleTrackingOrderChange return early without a view, so order fields stay as they were
 * until a later change arrives.
 */
public class MainPresenterImpl extends BasePresenter<MainView> implements MainPresenter {
    // state which is obtained from order related entities
    private boolean orderChangeReceived;
    /**
     * Holds the tracking order from the latest change. handlePreparingOrderChange sets it to null,
     * which makes address searches treat the order as new and makes notifyOrderStatusChanged fall
     * back to priorityOrder.
     */
    private CmOrder currentOrder;

    /**
     * Highest-ranked order of the last orders list by orderStatusPriority. It is computed only
     * when scooters or carsharing are enabled.
     */
    private CmOrder priorityOrder;
    /**
     * Mirrors OrdersSyncState. While it is false, address header clicks are ignored, and repeated
     * or deeplink orders do not move on to tariffs.
     */
    private boolean ordersSynchronized;
    /**
     * The pick-up and drop-off addresses are copied from order changes and passed as the starting
     * values of address search.
     */
    private PlaceObject pickUpAddress;
    private List<PlaceObject> dropOffAddresses = new ArrayList<>();
    @State
    MainScreenState mainScreenState = MainScreenState.INIT;
    /**
     * Replaced on each nearest-driver update. It is UNKNOWN until the first one arrives.
     */
    @State
    DriverServiceStatus currentServiceStatus = DriverServiceStatus.UNKNOWN;
    // state of main screen which is not a part of orders entities
    @State
    Integer displayedNearestDriverDuration;
    /**
     * The last payment taken from a tracking order. A non-null order payment that differs from it
     * reruns the payment section even when PAYMENT is not among the changed parts.
     */
    @State
    PaymentInfo currentOrderPayment;
    /**
     * Token for the address search this presenter last opened. The picker-result chain in
     * attachView compares each result's source info with it and then sets it to null.
     */
    @State
    volatile SearchAddressSourceInfo searchAddressSourceInfo;
    /**
     * The order id returned by prepareCancelOrder and used by cancelOrder. It is cleared when the
     * dialog is dismissed and after either cancel outcome.
     */
    private String cancellingOrderId;
    /**
     * Copied from the prepare-cancel data. It selects the paid-cancellation screen and gates
     * long-wait logging for UNKNOWN and arrived-on-time bubbles.
     */
    @State
    boolean isVelteDor = false;

    private final MainFragment mainFragment;
    private final MainScreenStateController screenStateController;
    private final OrderInteractor orderInteractor;
    private final DriversInteractor driversInteractor;
    private final ClientInteractor clientInteractor;
    private final OnboardingController onboardingController;
    private final SearchAddressInteractor searchAddressInteractor;
    private final EventTracker eventTracker;
    private final SessionInteractor sessionInteractor;
    private final NetworkStateProvider networkStateProvider;
    private final BottomSheetController bottomSheetController;
    private final OrderTitleController orderTitleController;
    private final ConnectionStateProvider connectionStateProvider;
    private final DriverSearchProgressBarController driverSearchProgressBarController;
    private final AppNotificationInteractor appNotificationInteractor;
    private final AlertNotificationRepository alertNotificationRepository;
    private final OrderStateHelper orderStateHelper;
    private final MainRouter mainRouter;
    private final ResourceProvider resourceUtils;
    private final AppUtils appUtils;
    private final AppPreferences appPrefs;
    private final EventLogger eventLogger;
    private final AnalyticsLogger analytics;
    private final DriverStatusInteractor driverStatusInteractor;
    private final AppUpdateInteractor appUpdateInteractor;
    private final TariffStateProvider tariffStateProvider;
    private final ABTest abTest;
    private final FeatureToggle featureToggle;
    private final ClientGiftInteractor clientGiftInteractor;
    private final PushLogger pushLogger;
    private final WebLauncher webLauncher;
    private final OverlayController overlayController;
    private final DiscountBubbleController discountBubbleController;
    private final MainControlAnalytics mainControlAnalytics;
    private final DiscountHelperLogger discountHelper;
    private final ImageLoader imageLoader;
    private final LongWaitDiscountLogger longWaitDiscountLogger;
    private final AgreementInteractor agreementInteractor;
    private final PublicOfferAnalytics publicOfferAnalytics;
    private final ScooterMapController scooterMapController;
    private final MobilityController mobilityController;
    private final ScootersInteractor scootersInteractor;
    private final ScootersFeature scootersFeature;
    private final ScooterMapHelper scooterMapHelper;
    private final ScooterMapRenderer scooterMapRenderer;
    private final OverlayEventBus overlayEventBus;
    private final ScrimController scrimController;
    private final CarsharingFeature featureAvailability;
    private final MapOverlayBinder mapOverlayBinder;
    private final ClientPreferences clientPrefs;
    private final ClientOrdersRepository clientRepository;
    private final ErrorLogger errorLogger;
    private final SchedulerProvider scheduler;
    /**
     * Keeps the licence dialog to one showing per presenter instance, however many times client
     * info is emitted.
     */
    private boolean licenceDialogShown = false;
    // order statuses in ascending priority
    private final List<OrderStatus> orderStatusPriority = Arrays.asList(
            OrderStatus.R,
            OrderStatus.A,
            OrderStatus.RC,
            OrderStatus.OW
    );

    private final MainScreenAnalytics screenAnalytics;

    /**
     * Only stores dependencies; nothing is subscribed until attachView.
     */
    public MainPresenterImpl(
            MainFragment mainFragment,
            MainScreenStateController screenStateController,
            final MainScreenAnalytics screenAnalytics,
            OrderInteractor orderInteractor,
            DriversInteractor driversInteractor,
            ClientInteractor clientInteractor,
            OnboardingController onboardingController,
            SearchAddressInteractor searchAddressInteractor,
            SessionInteractor sessionInteractor,
            EventTracker eventTracker,
            AppNotificationInteractor appNotificationInteractor,
            AlertNotificationRepository alertNotificationRepository,
            OrderStateHelper orderStateHelper,
            NetworkStateProvider networkStateProvider, BottomSheetController bottomSheetController,
            OrderTitleController orderTitleController,
            ConnectionStateProvider connectionStateProvider,
            DriverSearchProgressBarController driverSearchProgressBarController,
            MainRouter mainRouter,
            ResourceProvider resourceUtils,
            AppUtils appUtils, AppPreferences appPrefs, EventLogger eventLogger,
            AnalyticsLogger analytics, DriverStatusInteractor driverStatusInteractor,
            AppUpdateInteractor appUpdateInteractor,
            TariffStateProvider tariffStateProvider,
            ABTest abTest, FeatureToggle featureToggle,
            ClientGiftInteractor clientGiftInteractor,
            PushLogger pushLogger, WebLauncher webLauncher,
            OverlayController overlayController,
            MainControlAnalytics mainControlAnalytics,
            DiscountHelperLogger discountHelper, ImageLoader imageLoader,
            LongWaitDiscountLogger longWaitDiscountLogger,
            AgreementInteractor agreementInteractor,
            PublicOfferAnalytics publicOfferAnalytics,
            ScooterMapController scooterMapController,
            MobilityController mobilityController,
            ScootersFeature scootersFeature, ScootersInteractor scootersInteractor,
            ScooterMapHelper scooterMapHelper,
            DiscountBubbleController discountBubbleController,
            OverlayEventBus overlayEventBus, ScrimController scrimController,
            CarsharingFeature featureAvailability,
            MapOverlayBinder mapOverlayBinder, ScooterMapRenderer scooterMapRenderer,
            ClientPreferences clientPrefs,
            ClientOrdersRepository clientRepository,
            ErrorLogger errorLogger,
            SchedulerProvider scheduler
    ) {
        this.mainFragment = mainFragment;
        this.screenStateController = screenStateController;
        this.screenAnalytics = screenAnalytics;
        this.eventTracker = eventTracker;
        this.orderInteractor = orderInteractor;
        this.driversInteractor = driversInteractor;
        this.clientInteractor = clientInteractor;
        this.onboardingController = onboardingController;
        this.searchAddressInteractor = searchAddressInteractor;
        this.sessionInteractor = sessionInteractor;
        this.networkStateProvider = networkStateProvider;
        this.bottomSheetController = bottomSheetController;
        this.orderTitleController = orderTitleController;
        this.connectionStateProvider = connectionStateProvider;
        this.driverSearchProgressBarController = driverSearchProgressBarController;
        this.appNotificationInteractor = appNotificationInteractor;
        this.alertNotificationRepository = alertNotificationRepository;
        this.orderStateHelper = orderStateHelper;
        this.mainRouter = mainRouter;
        this.resourceUtils = resourceUtils;
        this.appUtils = appUtils;
        this.appPrefs = appPrefs;
        this.eventLogger = eventLogger;
        this.analytics = analytics;
        this.driverStatusInteractor = driverStatusInteractor;
        this.appUpdateInteractor = appUpdateInteractor;
        this.tariffStateProvider = tariffStateProvider;
        this.abTest = abTest;
        this.featureToggle = featureToggle;
        this.clientGiftInteractor = clientGiftInteractor;
        this.pushLogger = pushLogger;
        this.webLauncher = webLauncher;
        this.overlayController = overlayController;
        this.discountBubbleController = discountBubbleController;
        this.mainControlAnalytics = mainControlAnalytics;
        this.discountHelper = discountHelper;
        this.imageLoader = imageLoader;
        this.longWaitDiscountLogger = longWaitDiscountLogger;
        this.agreementInteractor = agreementInteractor;
        this.publicOfferAnalytics = publicOfferAnalytics;
        this.scooterMapController = scooterMapController;
        this.mobilityController = mobilityController;
        this.scootersFeature = scootersFeature;
        this.scootersInteractor = scootersInteractor;
        this.overlayEventBus = overlayEventBus;
        this.scrimController = scrimController;
        this.scooterMapHelper = scooterMapHelper;
        this.scooterMapRenderer = scooterMapRenderer;
        this.featureAvailability = featureAvailability;
        this.mapOverlayBinder = mapOverlayBinder;
        this.clientPrefs = clientPrefs;
        this.clientRepository = clientRepository;
        this.errorLogger = errorLogger;
        this.scheduler = scheduler;
    }

    private boolean isOrdersSynced() {
        return ordersSynchronized;
    }

    /**
     * Sub-controllers attach before the screen state is restored or reset, and every subscription
     * is registered through addDisposable. Feature checks decide which scooter and carsharing
     * parts are wired, and detachView repeats the same checks to undo them.
     */
    @Override
    @SuppressLint("CheckResult")
    public void attachView(MainView mainView, Bundle savedInstanceState) {
        super.attachView(mainView, savedInstanceState);
        orderTitleController.attach(mainView.getTitleContainer());
        screenAnalytics.start();
        // The taxi sale type is the default; the scooter branch below overwrites it.
        discountHelper.setSaleType(DiscountAssistantSaleType.TAXI_DISCOUNT);
        overlayController.attach(mainView);
        if (scootersFeature.isScootersEnabled()) {
            discountHelper.setSaleType(DiscountAssistantSaleType.SCOOTERS_DISCOUNT);
            scooterMapController.attach(mainView);
            // The scooter orders subscription exists only when scooters are enabled.
            subscribeToOrders();
        }
        if (scootersFeature.isScootersEnabled() || featureAvailability.isCarsharingEnabled()) {
            mobilityController.attach(mainView);
        }
        if (scootersFeature.isScooterMapEnabled()) {
            observeOverlayTransition(mainView);
            setupScooterMap(mainView);
        }
        if (featureAvailability.isCarsharingEnabled()) {
            observeMapOverlay(mainView);
        }
        // A non-null Bundle means the screen is being recreated, so the saved screen state is
        // restored instead of starting from INIT.
        if (savedInstanceState != null) {
            screenStateController.restoreState(savedInstanceState);
        } else {
            screenStateController.setState(MainScreenState.INIT);
        }
        // The predicate accepts only request lists larger than five. A list that reaches onResult
        // is tracked as too_many_requests_get_client_info with its size; for example, seven
        // requests give too_many_request_count "7".
        clientInteractor
                .observeClientInfoRequests()
                .f1(Schedulers.io())
                .j(500L, TimeUnit.MILLISECONDS)
                .e0(requests -> requests.size() > 5)
                .W(this::addDisposable)
                .a1(new SimpleObserver<List<Unit>>() {
                    @Override
                    public void onResult(List<Unit> requests) {
                        // An anonymous HashMap subclass filled in its instance initializer.
                        HashMap<String, String> params = new HashMap<String, String>() {{
                            put("too_many_request_count", String.valueOf(requests.size()));
                        }};
                        eventTracker.track("too_many_requests_get_client_info", params);
                    }
                });
        // Within this class, screen state changes reach the presenter only through this
        // subscription, which hands each one to onMainScreenStateChanged.
        screenStateController
                .observeState()
                .f1(Schedulers.computation())
                .H0(AndroidSchedulers.mainThread())
                .W(this::addDisposable)
                .b1(new SimpleObserver<MainScreenState>() {
                    @Override
                    public void onResult(MainScreenState state) {
                        MainPresenterImpl.this.onMainScreenStateChanged(state);
                    }
                }, Timber::e);
        driverSearchProgressBarController.start();
        // Network and tooltip states are paired. A network state is acted on only while the
        // connection tooltip is not SHOWN, so CONNECTED arriving while the tooltip is shown is
        // ignored until either source emits again.
        Observable.combineLatest(
                networkStateProvider.observeNetworkState().V(it -> Timber.d("Network state: %s", it)),
                connectionStateProvider.observeTooltipState(),
                Pair::create
        )
                .f1(Schedulers.computation())
                .H0(AndroidSchedulers.mainThread())
                .W(this::addDisposable)
                .g1(new SafeObserver<Pair<NetworkState, ConnectionTooltipState>>() {
                    @Override
                    public void onFailure(Throwable error) {
                        Timber.e(error);
                    }

                    @Override
                    public void onResult(Pair<NetworkState, ConnectionTooltipState> pair) {
                        NetworkState networkState = pair.first;
                        ConnectionTooltipState tooltipProgress = pair.second;
                        if (tooltipProgress != ConnectionTooltipState.SHOWN) {
                            handleNetworkState(networkState);
                        }
                    }
                });
        // Keeps ordersSynchronized current for the address clicks and the repeat-order and
        // deeplink tariff paths.
        orderInteractor.observeSyncState()
                .f1(Schedulers.computation())
                .H0(AndroidSchedulers.mainThread())
                .W(this::addDisposable)
                .b1(new SimpleObserver<OrdersSyncState>() {
                    @Override
                    public void onResult(OrdersSyncState ordersSyncState) {
                        Timber.d("Orders synchronized %s", ordersSyncState);
                        ordersSynchronized = ordersSyncState.getOrdersSynchronized();
                    }
                }, Timber::e);
        orderInteractor
                .observeOrders()
                .f1(Schedulers.computation())
                .H0(AndroidSchedulers.mainThread())
                .W(this::addDisposable)
                .b1(new SimpleObserver<List<CmOrder>>() {
                    @Override
                    public void onResult(List<CmOrder> ordersList) {
                        handleOrdersList(ordersList);
                    }
                }, Timber::e);
        // Failures in the order-change stream show fail_order_statuses when a view is attached.
        orderInteractor
                .observeOrderChanges()
                .f1(Schedulers.computation())
                .H0(AndroidSchedulers.mainThread())
                .W(this::addDisposable)
                .b1(new SimpleObserver<OrderChanges>() {
                    @Override
                    public void onResult(OrderChanges orderChanges) {
                        handleOrderChanges(orderChanges);
                    }
                }, error -> {
                    Timber.e(error);
                    if (view != null) {
                        view.showMessageRes(R.string.fail_order_statuses);
                    }
                });
        driversInteractor.observeNearestDriver()
                .f1(Schedulers.computation())
                .H0(AndroidSchedulers.mainThread())
                .W(this::addDisposable)
                .b1(new SimpleObserver<NearestDriver>() {
                    @Override
                    public void onResult(NearestDriver nearestDriver) {
                        handleNearestDriver(nearestDriver);
                    }
                }, Timber::e);
        clientInteractor
                .observeClientInfo()
                .f1(Schedulers.computation())
                .H0(AndroidSchedulers.mainThread())
                .W(this::addDisposable)
                .b1(new SimpleObserver<CmFullClientInfo>() {
                    @Override
                    public void onResult(CmFullClientInfo clientInfo) {
                        handleClientInfo(clientInfo);
                    }
                }, Timber::e);
        // Results are logged with both source infos. The predicate then compares a result's source
        // info with searchAddressSourceInfo, the next step nulls that field, and getResult
        // extracts the AddressPickerResult for handleAddressPickerResult.
        searchAddressInteractor.observePickerResults()
                .V(it -> Timber.d("Address picker result for: %s. Current: %s", it.getSearchAddressSourceInfo(),
                        searchAddressSourceInfo))
                .e0(it -> it.getSearchAddressSourceInfo().equals(searchAddressSourceInfo))
                .V(it -> searchAddressSourceInfo = null)
                .E0(AddressPickerResultWithSourceInfo::getResult)
                .f1(Schedulers.computation())
                .W(this::addDisposable)
                .H0(AndroidSchedulers.mainThread())
                .b1(new SimpleObserver<AddressPickerResult>() {
                    @Override
                    public void onResult(AddressPickerResult addressPickerResult) {
                        handleAddressPickerResult(addressPickerResult);
                    }
                }, Timber::e);
        appNotificationInteractor.observeNotifications()
                .f1(Schedulers.computation())
                .H0(AndroidSchedulers.mainThread())
                .W(this::addDisposable)
                .b1(this::handleNotification, Timber::e);
        alertNotificationRepository.observeAlerts()
                .f1(Schedulers.io())
                .H0(AndroidSchedulers.mainThread())
                .W(this::addDisposable)
                .b1(new SimpleObserver<AlertNotification>() {
                    @Override
                    public void onResult(AlertNotification data) {
                        // An alert is shown only while a view is attached and the alert toggle is
                        // on; otherwise it is simply returned from.
                        if (view == null || !FeatureToggleExtensions.isAlertNotificationsEnabled(featureToggle)) {
                            return;
                        }
                        mainView.showAlertNotification(data);
                    }
                }, Timber::e);
        // Scrim alpha values are applied to the view overlay through applyOverlayAlpha, which
        // skips them without a view.
        scrimController.observeAlpha()
                .f1(Schedulers.io())
                .H0(AndroidSchedulers.mainThread())
                .W(this::addDisposable)
                .b1(this::applyOverlayAlpha, Timber::e);
        observeDriverStatus();
        appUtils.setScreenLevel(1);
        discountBubbleController.attach(mainView);
        updateScooterIcon();
    }

    /**
     * Subscribes to scooter orders only for a signed-in client. The auth token is wrapped in
     * OptionalValue, and an empty token makes the lambda throw IllegalStateException instead of
     * returning clientRepository.observeScooterOrders(). Each received value goes to
     * scootersInteractor.setOrdersData, and errors are logged to both Timber and errorLogger.
     */
    private void subscribeToOrders() {
        RxExtensions.subscribeBy(Single
                .just(new OptionalValue<>(clientPrefs.getAuthToken()))
                .z(token -> {
                    if (token.isEmpty()) {
                        throw new IllegalStateException("User has to have auth token for subscribing on orders");
                    } else {
                        return clientRepository.observeScooterOrders();
                    }
                })
                .W(cmOrder -> scootersInteractor.onOrdersSubscribed())
                .W(this::addDisposable)
                .f1(scheduler.background()), data -> {
            scootersInteractor.setOrdersData(data);
            return Unit.INSTANCE;
        }, t -> {
            Timber.e(t);
            errorLogger.log(t);
            return Unit.INSTANCE;
        });
    }

    /**
     * Maps the current screen to a menu analytics type. States other than ORDER_ADDRESSES and
     * TARIFFS give null, and onMenuOpened then logs nothing.
     */
    private MainControlOpenType getMenuOpenType() {
        switch (mainScreenState) {
            case ORDER_ADDRESSES:
                return MainControlOpenType.MAIN_SCREEN;
            case TARIFFS:
                return MainControlOpenType.CHECKOUT_SCREEN;
            default:
                return null;
        }
    }

    /**
     * A pick moves on to tariffs, with tariff details closed, only when it succeeded, did not
     * update an active order and left at least one drop-off address.
     */
    private void handleAddressPickerResult(AddressPickerResult result) {
        if (result.isSuccessful() && !result.isActiveOrderUpdated() && !result.isDropOffAddressesEmpty()) {
            proceedToTariffs(false);
        }
    }

    /**
     * Forwards the slide offset to the fragment and, on collapse only, the collapsed sheet's
     * height; other state changes are ignored. observeOverlayTransition registers it for the trip
     * sheet.
     */
    private BottomSheetBehavior.BottomSheetCallback createBottomSheetCallback() {
        return new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {
                mainFragment.onBottomSheetSlide(v);
            }

            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mainFragment.onBottomSheetCollapsed(view.getHeight());
                }
            }
        };
    }

    /**
     * An unauthorized client that is not the shared EMPTY_USER instance (compared by reference)
     * has its data cleared, and the view is told afterwards. Otherwise the licence dialog is shown
     * once if the licence is not accepted. If no view is attached at that moment,
     * licenceDialogShown stays false and a later client info tries again.
     */
    private void handleClientInfo(CmFullClientInfo info) {
        if (!info.isClientAuthorized() && info != CmFullClientInfo.EMPTY_USER) {
            clientInteractor
                    .clearClientData()
                    .Q(Schedulers.io())
                    .F(AndroidSchedulers.mainThread())
                    .w(this::addDisposable)
                    .O(() -> {
                        if (view != null) {
                            view.onClientDataCleared();
                        }
                    }, Timber::e);
        } else {
            if (view != null && !info.isUserLicenceAccepted() && !licenceDialogShown) {
                licenceDialogShown = true;
                view.showLicenceDialog();
                publicOfferAnalytics.logShown(OfferBrand.ZENNOMEX);
            }
        }
    }

    /**
     * Asks for address serviceability. FINAL_ADDRESS switches to TARIFFS and, when requested,
     * sends OPEN_TARIFF_DETAILS after the state change. UNKNOWN_ADDRESS shows
     * incorrect_pick_up_address, and any other value leaves the screen as is. The state switch
     * happens even without a view.
     */
    private void proceedToTariffs(final boolean openTariffDetails) {
        orderInteractor
                .getAddressServiceability()
                .R(Schedulers.io())
                .F(AndroidSchedulers.mainThread())
                .r(this::addDisposable)
                .P(serviceability -> {
                    switch (serviceability) {
                        case FINAL_ADDRESS:
                            screenStateController.setState(MainScreenState.TARIFFS);
                            if (openTariffDetails) {
                                screenStateController.sendEvent(MainScreenEvent.OPEN_TARIFF_DETAILS);
                            }
                            break;
                        case UNKNOWN_ADDRESS:
                            if (view != null) {
                                view.showMessage(resourceUtils.getString(R.string.incorrect_pick_up_address));
                            }
                            break;
                        default:
                            break;
                    }
                }, Timber::e);
    }

    /**
     * The active order's class is logged before the view check, so every change must carry a
     * non-null active order. With no view the change is dropped and orderChangeReceived keeps its
     * value, so the first change after reattaching is applied in full. An active order that is
     * neither a PreparingOrder nor a CmOrder throws IllegalArgumentException.
     */
    private void handleOrderChanges(OrderChanges orderChanges) {
        Timber.i("Current order is changed (%b): %s. Order type: %s", orderChangeReceived, orderChanges,
                orderChanges.getActiveOrder().getClass().getName());
        if (view == null) {
            return;
        }
        boolean preparingOrder = false;
        // proceed with order processing
        ActiveOrder activeOrder = orderChanges.getActiveOrder();
        if (activeOrder instanceof PreparingOrder) {
            Timber.i("Preparing order is changed");
            handlePreparingOrderChange((PreparingOrder) activeOrder, orderChanges.getChangedPart());
            preparingOrder = true;
        } else if (activeOrder instanceof CmOrder) {
            Timber.i("Tracking order is changed");
            handleTrackingOrderChange((CmOrder) activeOrder, orderChanges.getChangedPart());
        } else {
            throw new IllegalArgumentException("Received order object is instance unsupported class");
        }
        // update flag for preventing unnecessary code execution
        orderChangeReceived = true;
        refreshActiveOrderState();

        // While scooter mobility is active or scooters have an active order, a preparing order
        // switches to SCOOTER_FLOW and a tracking order turns the scooter flow off.
        if (isMobilityActive() || scootersInteractor.hasActiveOrder()) {
            if (preparingOrder) {
                screenStateController.setState(MainScreenState.SCOOTER_FLOW);
            } else {
                scootersInteractor.setScooterFlowActive(false);
            }
        }
    }

    /**
     * Stores the mapped duration, then the service status. After the check, currentServiceStatus
     * equals the new status in every case; the condition only skips assigning an equal value.
     */
    private void handleNearestDriver(NearestDriver nearestDriver) {
        displayedNearestDriverDuration = NearestDriverMapper.getDuration(nearestDriver);
        DriverServiceStatus driverServiceStatus = NearestDriverMapper.getServiceStatus(nearestDriver);
        if (currentServiceStatus == DriverServiceStatus.UNKNOWN || currentServiceStatus != driverServiceStatus) {
            currentServiceStatus = driverServiceStatus;
        }
        // The service-unavailable sheet needs all four conditions: SERVICE_UNAVAILABLE, the A/B
        // flag, the ORDER_ADDRESSES screen and no sheet already shown. The flow switcher is hidden
        // with it. Any other update hides a shown unavailable sheet and brings the switcher back,
        // for example when service recovers while the sheet is up.
        if (currentServiceStatus == DriverServiceStatus.SERVICE_UNAVAILABLE
                && ABTestExtensions.isServiceUnavailableSheetEnabled(abTest)
                && mainScreenState == MainScreenState.ORDER_ADDRESSES
                && !bottomSheetController.isSheetShown()) {
            bottomSheetController.showServiceUnavailable();
            mobilityController.setFlowSwitcherVisible(false);
        } else {
            if (bottomSheetController.isServiceUnavailableShown()) {
                bottomSheetController.hideServiceUnavailable();
                mobilityController.setFlowSwitcherVisible(true);
            }
        }
    }

    /**
     * Renders scooters into the scooter sheet and routes the renderer's onboarding request to
     * showScooterOnboarding, which still checks the screen state and flags.
     */
    private void setupScooterMap(MainView mainView) {
        scooterMapRenderer.attach(mainView.getScooterSheet());
        scooterMapRenderer.setOnboardingListener(() -> {
            showScooterOnboarding();
            return Unit.INSTANCE;
        });
    }

    /**
     * currentOrder is cleared before the view check, so a preparing order ends tracking even
     * without a view. Addresses are refreshed when their part changed or on the first change, and
     * pick-up also refreshes on ENTRANCE. Only a STATUS change moves the screen: a repeat order
     * goes through the serviceability check to tariffs once orders are synced, and every other
     * case goes to ORDER_ADDRESSES.
     */
    private void handlePreparingOrderChange(PreparingOrder order, Set<OrderPart> changedParts) {
        currentOrder = null;
        // hide order tracking
        if (view == null) {
            return;
        }
        orderTitleController.hideTitle();
        orderTitleController.hideSubtitle();
        if (changedParts.contains(OrderPart.PICK_UP_ADDRESS) || changedParts.contains(OrderPart.ENTRANCE)
                || !orderChangeReceived) {
            // receive info about repeated order
            pickUpAddress = order.getPickUpAddress();
        }
        if (changedParts.contains(OrderPart.DROP_OFF_ADDRESSES) || !orderChangeReceived) {
            // receive info about repeated order
            dropOffAddresses = order.getDropOffAddresses();
        }
        if (changedParts.contains(OrderPart.STATUS)) {
            if (order.isRepeatOrder()) {
                if (isOrdersSynced()) {
                    // get address serviceability state for repeated order
                    proceedToTariffs(false);
                } else {
                    screenStateController.setState(MainScreenState.ORDER_ADDRESSES);
                }
            } else {
                screenStateController.setState(MainScreenState.ORDER_ADDRESSES);
            }
        }
    }

    /**
     * True only when the scooter map is enabled and there is either an ACTIVE scooter state or,
     * with scooter trips enabled, a non-null active trip.
     */
    private boolean isMobilityActive() {
        boolean isScooterActive = this.scootersInteractor.getActiveState() == ScooterActiveState.ACTIVE;

        boolean scooterHasTrip = scootersFeature.isScooterTripEnabled() && scootersInteractor.getActiveTrip() != null;

        boolean isActive = isScooterActive || scooterHasTrip;

        return scootersFeature.isScooterMapEnabled() && isActive;
    }

    /**
     * isNewOrder is computed before currentOrder is replaced. It is true when STATUS is not among
     * the changed parts yet the status differs from the previous tracking order's, and having no
     * previous order counts as different. For example, a first tracking order in status A with
     * changed parts {DRIVER} gives true, so the address, payment, driver and status sections all
     * run.
     */
    private void handleTrackingOrderChange(CmOrder order, Set<OrderPart> changedParts) {
        if (view == null) {
            return;
        }
        boolean isNewOrder = !changedParts.contains(OrderPart.STATUS)
                && (currentOrder != null ? currentOrder.getStatus() : null) != order.getStatus();
        currentOrder = order;
        // Mobility controllers learn the new status before the sections below run.
        if (scootersFeature.isScootersEnabled() || featureAvailability.isCarsharingEnabled()) {
            notifyOrderStatusChanged();
        }
        if (changedParts.contains(OrderPart.PICK_UP_ADDRESS) || !orderChangeReceived || isNewOrder) {
            pickUpAddress = order.getPickUpAddress();
        }
        // Tracking orders take their drop-offs from getRoutePlaces, whereas preparing orders use
        // getDropOffAddresses.
        if (changedParts.contains(OrderPart.DROP_OFF_ADDRESSES) || !orderChangeReceived || isNewOrder) {
            dropOffAddresses = order.getRoutePlaces();
        }
        // The title is shown only for statuses outside this list, such as OW, R, LATER_R, CP and
        // NP; the listed statuses leave the title as it is.
        switch (currentOrder.getStatus()) {
            case A:
            case LATER_A:
            case ASAP_A_BUSY:
            case ASAP_A_THIS:
            case RC:
            case H:
            case ASAP_R:
            case NC:
            case CC:
                break;
            default:
                orderTitleController.showTitle();
                break;
        }
        // This section runs on a PAYMENT change, the first change, a new order, or a non-null
        // payment that differs from currentOrderPayment. A null payment is stored too, and it
        // shows order_payment_error and logs InconsistentServerDataException.
        if (changedParts.contains(OrderPart.PAYMENT) || !orderChangeReceived || isNewOrder
                || (order.getPayment() != null && !order.getPayment().equals(currentOrderPayment))) {
            // if payment is changed
            currentOrderPayment = order.getPayment();
            // null payment means inconsistent server data
            if (currentOrderPayment == null) {
                if (view != null) {
                    view.showMessage(resourceUtils.getString(R.string.order_payment_error));
                }
                Timber.e(new InconsistentServerDataException("Order with null payment type!"));
            }
        }
        if (changedParts.contains(OrderPart.DRIVER) || !orderChangeReceived || isNewOrder) {
            // The better-car-class dialog needs an assigned driver and getCarClassRelation equal
            // to 1. The per-order shown flag is read first and written before routing, so a later
            // check for the same order id finds it set.
            if (!TextUtils.isEmpty(order.getDriverId()) && order.getCarClassRelation() != null && order.getCarClassRelation() == 1) {
                orderInteractor.isBetterCarClassDialogShown(order.getOrderId())
                        .R(Schedulers.io())
                        .r(this::addDisposable)
                        .F(AndroidSchedulers.mainThread())
                        .P(shown -> {
                            if (!shown && view != null) {
                                orderInteractor.setBetterCarClassDialogShown(order.getOrderId())
                                        .Q(Schedulers.io())
                                        .O(
                                                () -> Timber.d("Better car class dialog shown and saved"),
                                                Timber::e
                                        );
                                mainRouter.showBetterCarClassDialog();
                            }
                        }, Timber::e);
            }
        }
        // Each listed status maps to one screen state or action. A status without a case throws
        // IllegalArgumentException, so a new OrderStatus reaching this switch needs its own case.
        if (changedParts.contains(OrderPart.STATUS) || !orderChangeReceived || isNewOrder) {
            // order status is changed, change current screen
            switch (currentOrder.getStatus()) {
                case RC:
                    hideLoading();
                    screenStateController.setState(MainScreenState.DRIVER_WAIT);
                    break;
                case A:
                case ASAP_A_BUSY:
                case ASAP_A_THIS:
                case LATER_A:
                    screenStateController.setState(MainScreenState.DRIVER_FOUND);
                    break;
                case OW:
                    screenStateController.setState(MainScreenState.TRIP_ON_WAY);
                    break;
                case ASAP_R:
                case H:
                    screenStateController.setState(MainScreenState.FINDING_DRIVER);
                    break;
                case LATER_R:
                case R:
                    screenStateController.setState(MainScreenState.PROCESSING_ORDER);
                    break;
                case NC:
                    // Marks the cancellation as not handled, tries dismissOrder with the A/B flag,
                    // and clears the active order when that returns false. A blank title or
                    // subtitle falls back to string resources. The popup's image and button text
                    // replace the defaults only when popup data exists and the image toggle is on,
                    // and a null button text keeps continue_text.
                    orderInteractor.setCancellationHandled(order.getOrderId(), false);
                    if (!orderInteractor.dismissOrder(order, ABTestExtensions.isOrderDismissOnCancel(abTest))) {
                        orderInteractor.setActiveOrder(null);
                    }
                    String title = !StringExtensions.isNullOrBlank(currentOrder.getTitle()) ? currentOrder.getTitle()
                            : resourceUtils.getString(
                                    R.string.order_canceled_by_system_title);
                    String subTitle = currentOrder.getSubTitle();
                    if (StringExtensions.isNullOrBlank(currentOrder.getSubTitle())) {
                        subTitle = resourceUtils.getString(R.string.order_canceled_by_system_description);
                    }
                    String continueText = resourceUtils.getString(R.string.continue_text);

                    Integer imageName = null;
                    PopupDataEntity popupData = currentOrder.getPopupData();
                    if (popupData != null && FeatureToggleExtensions.isCancelPopupImageEnabled(featureToggle)) {
                        imageName = popupData.getImageName();
                        continueText = popupData.getButtonText() == null
                                ? continueText
                                : popupData.getButtonText();
                    }

                    mainRouter.showOrderCanceledBySystem(title, subTitle, imageName, continueText);
                    break;
                case CC:
                    // showOrderCanceled marks the cancellation handled and routes only if the
                    // interactor says it should still be shown.
                    showOrderCanceled(currentOrder.getOrderId(), currentOrder.getStatus(),
                            currentOrder.isHurry());
                    break;
                case CP:
                    // The finished screen opens only after a shown sheet's dialog is dismissed, or
                    // at once when none is shown.
                    waitForDialogDismiss()
                            .w(this::addDisposable)
                            .O(() -> mainRouter.openOrderFinished(new OrderFinishedData(order)), Timber::e);
                    break;
                case NP:
                    bottomSheetController.showPaymentRequired();
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported order status: " + currentOrder.getStatus());
            }
            // check for hold onboarding
            Integer holdSum = currentOrder.getHoldSum();
            // Hold onboarding needs a status that supports hold, the preference, and a positive
            // hold sum; a hold sum of 0 or null takes the follow-me path. Follow-me onboarding
            // itself only runs for ASAP_R.
            if (OrderStatus.supportsHold(currentOrder.getStatus())
                    && appPrefs.isHoldOnboardingEnabled()
                    && holdSum != null
                    && holdSum > 0) {
                bottomSheetController.showHoldOnboarding(new HoldOnboardingArgs(holdSum));
            } else {
                showFollowMeOnboarding();
            }
        }
    }

    /**
     * The priority order and the mobility status are updated only when scooters or carsharing are
     * enabled; the active-order widgets are refreshed for every list.
     */
    private void handleOrdersList(List<CmOrder> ordersList) {
        List<String> ids = new ArrayList<>();
        for (CmOrder serviceOrder : ordersList) {
            ids.add(serviceOrder.getOrderId());
        }

        if (scootersFeature.isScootersEnabled() || featureAvailability.isCarsharingEnabled()) {
            pickPriorityOrder(ordersList);

            notifyOrderStatusChanged();
        }

        refreshActiveOrderState();
    }

    /**
     * The cancellation is marked handled before the check, whether or not the screen then opens.
     */
    private void showOrderCanceled(String orderId, OrderStatus status, boolean isHurry) {
        orderInteractor.setCancellationHandled(orderId, true);
        if (orderInteractor.shouldShowCancellation(orderId)) {
            mainRouter.openOrderCanceled(new OrderCanceledArgs(orderId, status, isHurry));
        }
    }

    /**
     * SCOOTER_FLOW and CARSHARING_FLOW select their own mobility flow, and every other state, INIT
     * included, selects TAXI_FLOW. Nothing happens when both features are off.
     */
    private void updateMobilityFlow(MainScreenState state, MainScreenState currentState) {
        if (scootersFeature.isScootersEnabled() || featureAvailability.isCarsharingEnabled()) {
            switch (state) {
                case SCOOTER_FLOW:
                    mobilityController.setMobilityFlow(
                            MobilityFlow.SCOOTER_FLOW
                    );
                    break;
                case CARSHARING_FLOW:
                    mobilityController.setMobilityFlow(
                            MobilityFlow.CARSHARING_FLOW
                    );
                    break;
                default:
                    mobilityController.setMobilityFlow(
                            MobilityFlow.TAXI_FLOW
                    );
            }
        }
    }

    /**
     * The previous state is captured before mainScreenState is overwritten. It decides whether the
     * discount bubble check runs and whether leaving SCOOTER_FLOW deactivates the scooter flow.
     * The fragment gets the new state before the overlay, mobility flow and location buttons are
     * updated. INIT has no case here, so the overlay stays as it was.
     */
    private void onMainScreenStateChanged(MainScreenState mainScreenState) {
        Timber.d("Main screen state changed: %s -> %s", this.mainScreenState, mainScreenState);
        MainScreenState initialState = this.mainScreenState;
        this.mainScreenState = mainScreenState;
        // save current state
        mainFragment.setMainScreenState(mainScreenState);
        // handle new screen state
        switch (mainScreenState) {
            case TRIP_ON_WAY:
            case DRIVER_FOUND:
            case DRIVER_WAIT:
            case FINDING_DRIVER:
            case PROCESSING_ORDER:
            case TARIFFS:
            case ORDER_ADDRESSES:
                clearOverlay();
                break;
            case SCOOTER_FLOW:
                showScooterFlow();
                break;
            case CARSHARING_FLOW:
                clearOverlay();
                break;
        }
        updateMobilityFlow(mainScreenState, initialState);
        // location control elements are hidden outside of the order addresses screen
        if (mainScreenState != MainScreenState.ORDER_ADDRESSES) {
            mainFragment.hideMyLocationButton();
            mainFragment.hideFindMeButton();
        }
        // The bubble is checked only on a real transition, so a repeated emission of the same
        // state does not refetch the flag.
        boolean screenStateChanged = initialState != mainScreenState;
        refreshActiveOrderState();
        maybeShowBubbleOnOrderAddresses(screenStateChanged);

        // Leaving SCOOTER_FLOW for any screen other than ORDER_ADDRESSES turns the scooter flow
        // off. SCOOTER_FLOW to TARIFFS deactivates it, while SCOOTER_FLOW to ORDER_ADDRESSES keeps
        // it.
        if (mainScreenState != MainScreenState.ORDER_ADDRESSES
                && mainScreenState != MainScreenState.SCOOTER_FLOW
                && scootersFeature.isScootersEnabled()
                && initialState == MainScreenState.SCOOTER_FLOW) {
            this.scootersInteractor.setScooterFlowActive(false);
        }
    }

    /**
     * Each resume reattaches the router to the current view and forces the bubble check with true,
     * since resuming is not a state transition. networkStateProvider and orderStateHelper are
     * started here and stopped in onPause.
     */
    @Override
    public void onResume() {
        sessionInteractor.refreshSession();
        networkStateProvider.start();
        mainRouter.attach(view);
        mainRouter.resume();
        orderTitleController.resume();
        refreshActiveOrderState();
        maybeShowBubbleOnOrderAddresses(true);
        orderInteractor.syncOrders();
        orderStateHelper.start();
    }

    /**
     * Only CONNECTED does anything, and only when scooters are enabled: it refreshes scooter
     * orders.
     */
    private void handleNetworkState(NetworkState networkState) {
        if (view == null) {
            return;
        }
        if (networkState == NetworkState.CONNECTED) {
            if (scootersFeature.isScootersEnabled()) {
                scootersInteractor.refreshOrders();
            }
        }
    }

    /**
     * The router is detached only if the paused view is the one still attached, so a stale view's
     * pause cannot detach a newer one. The providers are stopped either way.
     */
    @Override
    public void onPause(MainView mainView) {
        if (view == mainView) {
            mainRouter.detach(mainView);
        }
        // stop receiving connection state
        networkStateProvider.stop();
        orderTitleController.pause();
        orderStateHelper.stop();
    }

    private void clearOverlay() {
        scrimController.setAlpha(0.0F);
    }

    /**
     * The trip callback picks the active icon when a trip exists and the idle one otherwise. It
     * acts only while a view is attached and the screen is SCOOTER_FLOW; other updates are
     * ignored, not deferred.
     */
    private void updateScooterIcon() {
        if (scootersFeature.isScooterMapEnabled()) {
            scooterMapController.observeScooterTrip(hasTrip -> {
                if (view != null && mainScreenState == MainScreenState.SCOOTER_FLOW) {
                    ScooterIcon activeType = ScooterIcon.Active.INSTANCE;
                    ScooterIcon.Idle idleType = ScooterIcon.Idle.INSTANCE;

                    ScooterIcon activeIcon = hasTrip ? activeType : idleType;

                    scooterMapRenderer.setIcon(activeIcon);
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Clears the scrim before showing the scooter flow. The scooter map is shown only when it is
     * enabled.
     */
    private void showScooterFlow() {
        if (view != null) {
            this.clearOverlay();
            view.setScooterFlowVisible(true);
            if (scootersFeature.isScooterMapEnabled()) {
                view.showScooterMap();
            }
        }
    }

    private void applyOverlayAlpha(float alpha) {
        if (view != null) {
            view.setOverlayAlpha(alpha);
        }
    }

    /**
     * Carsharing sheet slides post their alpha as OVERLAY events. No per-sheet callbacks are
     * registered, so the map passed in stays empty.
     */
    private void observeMapOverlay(MainView mainView) {
        HashMap callbacksMap = new HashMap<>();
        mapOverlayBinder.bindOverlay(
                mainView.getCarsharingSheet(),
                alpha -> {
                    overlayEventBus.post(new OverlayEvent(alpha, OverlayType.OVERLAY));
                    return Unit.INSTANCE;
                },
                callbacksMap
        );
    }

    /**
     * The sheet is prepared before binding. The trip-sheet callback is registered under
     * ScooterSheetType.Trip.KEY only when trips are enabled, and each slide alpha is both posted
     * as an OVERLAY event and passed to the view.
     */
    private void observeOverlayTransition(MainView mainView) {
        mainView.prepareScooterSheet();
        Map callbacksMap = new HashMap<>();
        if (scootersFeature.isScooterTripEnabled()) {
            callbacksMap.put(
                    ScooterSheetType.Trip.KEY,
                    createBottomSheetCallback()
            );
        }
        scooterMapHelper.bindOverlay(
                mainView.getScooterSheet(),
                alpha -> {
                    overlayEventBus.post(new OverlayEvent(alpha, OverlayType.OVERLAY));
                    mainView.onOverlaySlide(alpha);
                    return Unit.INSTANCE;
                },
                callbacksMap
        );
    }

    /**
     * App-update-completion and long-wait notifications are logged first; every notification is
     * then shown in the title area.
     */
    private void handleNotification(AppNotificationEntity notification) {
        if (notification.getTapAction() == AppNotificationEntity.TapAction.COMPLETE_APP_UPDATE) {
            eventLogger.log("app_update_show_complete_notification",
                    EventSource.APP, null, EventLevel.INFO);
        }
        if ("long_wait_discount".equals(notification.getSubtype())) {
            longWaitDiscountLogger.logNotificationShown();
        }
        orderTitleController.showNotification(notification);
    }

    /**
     * Stops driver search only on FINDING_DRIVER, then prepares the cancellation. An Error result
     * shows its messages joined by "; ", so ["a", "b"] becomes "a; b". A Data result stores the
     * order id and isVelteDor before any dialog appears, because the confirm callbacks and
     * long-wait logging read them.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onCancelOrderClicked() {
        if (mainScreenState == MainScreenState.FINDING_DRIVER) {
            orderInteractor.stopDriverSearch();
        }
        orderInteractor.prepareCancelOrder()
                .D(Schedulers.io())
                .i(this::addDisposable)
                .u(AndroidSchedulers.mainThread())
                .B(prepareCancelOrderEntity -> {
                    if (view == null) {
                        return;
                    }
                    if (prepareCancelOrderEntity instanceof PrepareCancelOrderEntity.Error) {
                        final List<String> errors = ((PrepareCancelOrderEntity.Error) prepareCancelOrderEntity).getErrors();
                        view.showMessage(StringUtils.join(errors, "; "));
                    } else {
                        PrepareCancelOrderEntity.Data data = (PrepareCancelOrderEntity.Data) prepareCancelOrderEntity;
                        cancellingOrderId = data.getOrderId();
                        isVelteDor = data.isVelteDor();
                        Timber.i("Set current cancellation order id: %s", cancellingOrderId);
                        hideLoading();

                        // The image resource is passed only when the cancel-popup-image toggle is
                        // on.
                        Integer imageName = FeatureToggleExtensions.isCancelPopupImageEnabled(featureToggle)
                                ? data.getImageRes()
                                : null;
                        // The A/B image path takes precedence. Otherwise the paid-cancellation
                        // screen is used only when isVelteDor is set and the image toggle is off,
                        // and the plain dialog covers every other case.
                        if (ABTestExtensions.isCancelImageEnabled(abTest)) {
                            loadCancelImageAndShow(data);
                        } else {
                            if (data.isVelteDor() && !FeatureToggleExtensions.isCancelPopupImageEnabled(featureToggle)) {
                                mainRouter.showPaidCancellation(new PaidCancellationArgs(data.getOrderId(), data
                                        .getPrice().getAmount(), data.getTitle(),
                                        data.getSubTitle(), data.getCancellationPrice(),
                                        data.getContinueButtonText(), data.getCancelButtonText()));
                            } else {
                                mainRouter.showCancelOrderDialog(data.getTitle(), data.getSubTitle(),
                                        data.getContinueButtonText(), data.getCancelButtonText(),
                                        imageName);
                            }
                        }
                    }
                }, e -> {
                    // The failure callback and the callback without a value show the same message,
                    // chosen by current network availability.
                    Timber.e(e);
                    if (view != null) {
                        if (appUtils.isNetworkAvailable()) {
                            view.showMessage(resourceUtils.getString(R.string.fail_order_cancel));
                        } else {
                            view.showMessage(resourceUtils.getString(R.string.fail_network));
                        }
                    }
                }, () -> {
                    if (view != null) {
                        if (appUtils.isNetworkAvailable()) {
                            view.showMessage(resourceUtils.getString(R.string.fail_order_cancel));
                        } else {
                            view.showMessage(resourceUtils.getString(R.string.fail_network));
                        }
                    }
                });
    }

    /**
     * Loads the named image only when image loading is enabled and a name exists. A loaded URI, a
     * failure, or a load that ends without a value all still show the dialog, the last two with a
     * null URI.
     */
    @SuppressLint("CheckResult")
    private void loadCancelImageAndShow(final PrepareCancelOrderEntity.Data data) {
        if (appUtils.isImageLoadingEnabled() && data.getImageName() != null) {
            imageLoader
                    .loadImage(data.getImageName())
                    .D(Schedulers.io())
                    .i(this::addDisposable)
                    .u(AndroidSchedulers.mainThread())
                    .B(uri -> showCancelDialog(data, uri), e -> {
                        Timber.e(e);
                        showCancelDialog(data, null);
                    }, () -> showCancelDialog(data, null));
        } else {
            showCancelDialog(data, null);
        }
    }

    private void showCancelDialog(PrepareCancelOrderEntity.Data data, URI imageUri) {
        mainRouter.showCancelOrderDialogWithImage(data.getTitle(), data.getSubTitle(), data.getContinueButtonText(),
                data.getCancelButtonText(), imageUri, data.getImageRes());
    }

    @Override
    public void onCancelOrderConfirmed() {
        cancelOrder();
    }

    @Override
    public void onLongWaitCancelClicked() {
        // Logs the long-wait choice before cancelling, as logLongWaitDiscount requires.
        logLongWaitDiscount(true);
        cancelOrder();
    }

    @Override
    public void onPaidCancellationConfirmed() {
        cancelOrder();
    }

    @Override
    public void onCancelDialogDismissed() {
        Timber.i("Reset id of current cancelling order");
        // After this, a cancelOrder call without a new prepare step passes a null id.
        cancellingOrderId = null;
    }

    /**
     * Logs analytics, then cancels cancellingOrderId. currentOrder is copied to orderForAnalytics
     * first, so the result handler uses the order current at the click even if order changes
     * replace the field meanwhile. An empty result code counts as success and opens the canceled
     * screen; a non-empty code shows the server's message. The id is cleared after success and
     * after failure.
     */
    @SuppressLint("CheckResult")
    private void cancelOrder() {
        analytics.logOrderCancel(currentOrder, "asap", mainFragment.getScreenName(), "order_info",
                mainFragment.getTariffName());
        final CmOrder orderForAnalytics = currentOrder;
        orderInteractor.cancelOrder(cancellingOrderId)
                .R(Schedulers.io())
                .r(cmOrder -> {
                    addDisposable(cmOrder);
                    Timber.i("Id of order for cancelling: %s", cancellingOrderId);
                })
                .F(AndroidSchedulers.mainThread())
                .P(orderCancellationResultResponseBody -> {
                    // With the A/B flag the order is dismissed before the view check, so this
                    // happens even without a view.
                    if (ABTestExtensions.isOrderDismissOnCancel(abTest)) {
                        orderInteractor.dismissOrder(orderForAnalytics, true);
                    }
                    if (view != null) {
                        hideLoading();
                        if (TextUtils.isEmpty(orderCancellationResultResponseBody.getResult().getCode())) {
                            showOrderCanceled(orderForAnalytics.getOrderId(), orderForAnalytics.getStatus(),
                                    orderForAnalytics.isHurry());
                        } else {
                            view.showMessage(orderCancellationResultResponseBody.getResult().getMessage());
                        }
                    }
                    cancellingOrderId = null;
                }, throwable -> {
                    Timber.e(throwable);
                    cancellingOrderId = null;
                    if (view != null) {
                        hideLoading();
                        view.showMessage(resourceUtils.getString(R.string.order_cancellation_error));
                    }
                });
    }

    @Override
    public boolean isAddressHeaderVisible() {
        return mainScreenState.hasAddressHeader();
    }

    public void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public boolean isOrderTracking() {
        return mainScreenState.isOrderTracking();
    }

    @Override
    public void onMobilitySelected() {
        // The mobility controller decides which screen state the selected mode maps to.
        screenStateController.setState(mobilityController.getSelectedScreenState());
    }

    @Override
    public void onScooterBackPressed() {
        // Back presses in the scooter flow reach the view only when the scooter map is enabled.
        if (view != null && scootersFeature.isScooterMapEnabled() && mainScreenState == MainScreenState.SCOOTER_FLOW) {
            view.handleScooterBack();
        }
    }

    /**
     * Undoes attachView under the same feature checks. orderChangeReceived is reset after
     * super.detachView, so the next attach rebuilds order state from its first change.
     */
    @Override
    public void detachView(MainView mainView) {
        screenAnalytics.stop();
        driverSearchProgressBarController.stop();
        discountBubbleController.detach();
        overlayController.detach();
        if (scootersFeature.isScootersEnabled()) {
            scooterMapController.detach();
        }
        if (scootersFeature.isScootersEnabled() || featureAvailability.isCarsharingEnabled()) {
            mobilityController.detach();
        }
        if (scootersFeature.isScooterMapEnabled()) {
            scooterMapHelper.unbind();
        }
        super.detachView(mainView);
        orderChangeReceived = false;
    }

    @Override
    public void onTariffsShown() {
        screenAnalytics.trackScreenShown();
    }

    @Override
    public void saveState(Bundle outState) {
        // The base class saves first, then the controller adds its screen state, which attachView
        // restores from the same Bundle.
        super.saveState(outState);
        screenStateController.saveState(outState);
    }

    @Override
    public void onTariffsHidden() {
        screenAnalytics.trackScreenHidden();
    }

    @Override
    public void onShowTariffsClicked() {
        // Address focus is cleared before the serviceability check starts.
        mainFragment.clearAddressFocus();
        proceedToTariffs(false);
    }

    @Override
    public void onAddressPanelClosed() {
        mainFragment.clearAddressFocus();
    }

    /**
     * Each open creates a fresh SearchAddressSourceInfo, so results from an earlier search no
     * longer equal the stored token. The fifth argument tells the search whether the order is new,
     * based on currentOrder being null.
     */
    @Override
    public void onPickUpAddressClicked() {
        if (!ordersSynchronized) {
            return; // we wait for order synchronization before proceeding
        }
        if (!mainScreenState.hasAddressHeader()) {
            return; // do nothing if screen doesn't have header views
        }
        analytics.logAddressClick(MainScreenState.Companion.toAnalyticsScreen(mainScreenState), "pickup");
        if (view != null) {
            SearchAddressSourceInfo sourceInfo = searchAddressSourceInfo = new SearchAddressSourceInfo();
            SearchAddressArgs searchAddressArgs = new SearchAddressArgs(
                    sourceInfo,
                    pickUpAddress,
                    AddressSpec.NOT_SPECIFIED,
                    AddressKind.PICK_UP_ADDRESS,
                    currentOrder == null,
                    MainScreenState.Companion.toAnalyticsScreen(mainScreenState)
            );
            view.openAddressSearch(searchAddressArgs, true);
        }
    }

    /**
     * Builds the same arguments as onPickUpAddressClicked; only the final openAddressSearch flag
     * differs (false here).
     */
    @Override
    public void onPickUpAddressEditClicked() {
        if (!ordersSynchronized) {
            return; // we wait for order synchronization before proceeding
        }
        if (!mainScreenState.hasAddressHeader()) {
            return; // do nothing if screen doesn't have header views
        }
        analytics.logAddressClick(MainScreenState.Companion.toAnalyticsScreen(mainScreenState), "pickup");
        if (view != null) {
            SearchAddressSourceInfo sourceInfo = searchAddressSourceInfo = new SearchAddressSourceInfo();
            SearchAddressArgs searchAddressArgs = new SearchAddressArgs(
                    sourceInfo,
                    pickUpAddress,
                    AddressSpec.NOT_SPECIFIED,
                    AddressKind.PICK_UP_ADDRESS,
                    currentOrder == null,
                    MainScreenState.Companion.toAnalyticsScreen(mainScreenState)
            );
            view.openAddressSearch(searchAddressArgs, false);
        }
    }

    @Override
    public void onDropOffAddressClicked() {
        if (!ordersSynchronized) {
            return; // we wait for order synchronization before proceeding
        }
        if (!mainScreenState.hasAddressHeader()) {
            return; // do nothing if screen doesn't have header views
        }
        analytics.logAddressClick(MainScreenState.Companion.toAnalyticsScreen(mainScreenState), "dropoff");
        if (view != null) {
            // Prefills the first drop-off address, or null when there is none.
            PlaceObject buttonBox = AddressUtils.isNotEmpty(this.dropOffAddresses) ? AddressUtils
                    .getFirst(
                            this.dropOffAddresses) : null;
            SearchAddressSourceInfo sourceInfo = searchAddressSourceInfo = new SearchAddressSourceInfo();
            SearchAddressArgs searchAddressArgs = new SearchAddressArgs(
                    sourceInfo,
                    buttonBox,
                    AddressSpec.NOT_SPECIFIED,
                    AddressKind.DROP_OFF_ADDRESS,
                    currentOrder == null,
                    MainScreenState.Companion.toAnalyticsScreen(mainScreenState)
            );
            view.openAddressSearch(searchAddressArgs, true);
        }
    }

    @Override
    public void onMenuOpened(MenuWayToOpen way) {
        MainControlOpenType menuOpenType = getMenuOpenType();
        if (menuOpenType != null) {
            mainControlAnalytics.logOpen(menuOpenType, way);
        }
    }

    @Override
    public void onCheckoutCloseClicked() {
        mainControlAnalytics.logClose(MainControlOpenType.CHECKOUT_SCREEN, CloseWay.ON_SCREEN);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An open sheet is closed first and consumes the press. On TARIFFS the banner and tariffs
        // are reset and the screen returns to ORDER_ADDRESSES; on any other screen the view is
        // closed.
        if (bottomSheetController.hasOpenedSheet()) {
            bottomSheetController.closeSheet();
            return;
        }
        if (mainScreenState == MainScreenState.TARIFFS) {
            orderTitleController.resetBanner();
            screenStateController.setState(MainScreenState.ORDER_ADDRESSES);
            orderInteractor.resetTariffs();
            mainFragment.onBackToAddresses();
            mainControlAnalytics.logClose(MainControlOpenType.CHECKOUT_SCREEN, CloseWay.DEVICE_BUTTON);
        } else {
            if (view != null) {
                view.close();
            }
        }
    }

    @Override
    public void setAgreementUrls(String firstUrl, String secondUrl) {
        // Until this is called, both link clicks do nothing, since the fields start as null.
        this.firstUrl = firstUrl;
        this.secondUrl = secondUrl;
    }

    private String firstUrl = null;
    private String secondUrl = null;

    @Override
    public void onSecondUrlClicked() {
        if (secondUrl != null) {
            webLauncher.openUrl(secondUrl, false);
        }
    }

    @Override
    public void onFirstUrlClicked() {
        if (firstUrl != null) {
            webLauncher.openUrl(firstUrl, false);
        }
    }

    @Override
    public void onHelpClicked() {
        if (view != null) {
            view.showHelp();
        }
    }

    private void logLongWaitDiscount(boolean cancel) {
        // this method has to be invoked before dismissing/removing user active order
        if (currentOrder == null || currentOrder.getInfoBubbleType() == null) {
            return;
        }

        InfoBubbleType infoBubbleType = currentOrder.getInfoBubbleType();

        // UNKNOWN and arrived-on-time bubbles log only when isVelteDor is set, as RIDE or CANCEL.
        // On-way and late bubbles log WAIT or CANCEL in every call. Any other bubble type logs
        // nothing.
        switch (infoBubbleType) {
            case UNKNOWN:
            case LONG_WAIT_DISCOUNT_DRIVER_ARRIVED_ON_TIME:
                if (isVelteDor) {
                    if (cancel) {
                        longWaitDiscountLogger.logDriverArrivedOnTime(LongWaitAction.CANCEL);
                    } else {
                        longWaitDiscountLogger.logDriverArrivedOnTime(LongWaitAction.RIDE);
                    }
                }
                break;
            case LONG_WAIT_DISCOUNT_DRIVER_ON_WAY_TO_CLIENT:
                if (cancel) {
                    longWaitDiscountLogger.logDriverOnWay(LongWaitAction.CANCEL);
                } else {
                    longWaitDiscountLogger.logDriverOnWay(LongWaitAction.WAIT);
                }
                break;
            case LONG_WAIT_DISCOUNT_DRIVER_LATE:
                if (cancel) {
                    longWaitDiscountLogger.logDriverLate(LongWaitAction.CANCEL);
                } else {
                    longWaitDiscountLogger.logDriverLate(LongWaitAction.WAIT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWaitClicked() {
        logLongWaitDiscount(false);
    }

    @Override
    public Single<DeeplinkOrderResult> createDeeplinkOrder(String id, Boolean fastOrder) {
        // Returns the Single without subscribing, so nothing runs until the caller subscribes.
        // InformativeException messages are shown on error. On success the screen moves to tariffs
        // only for an authorized client, a successful result and synced orders; otherwise it stays
        // where it is.
        return orderInteractor
                .createDeeplinkOrder(id, fastOrder)
                .R(Schedulers.io())
                .F(AndroidSchedulers.mainThread())
                .p(error -> {
                    Timber.e(error);
                    if (view != null && error instanceof InformativeException) {
                        view.showMessage(((InformativeException) error).getMessage());
                    }
                })
                .s(result -> {
                    Timber.i("Deeplink order created");
                    // go to tariffs if success
                    if (!clientInteractor.isAuthorized() || !result.isSuccessful()) {
                        return;
                    }
                    if (isOrdersSynced()) {
                        proceedToTariffs(result.shouldOpenTariffDetails());
                    }
                });
    }

    @Override
    public void onAppNotificationClicked(AppNotificationEntity notification) {
        // Only notifications dismissible by tap react. Home-adding dismisses the home-adding,
        // options and advantageous-tariff notifications together, while others dismiss just
        // themselves. The click is logged only when a subtype exists, but the action runs without
        // one too.
        if (notification.isDismissibleByTap()) {
            String subtype = notification.getSubtype();
            AppNotificationEntity.TapAction action = notification.getTapAction();
            if (action == AppNotificationEntity.TapAction.OPEN_HOME_ADDING) {
                orderTitleController.dismissNotifications(
                        AppNotificationEntity.TapAction.OPEN_HOME_ADDING,
                        AppNotificationEntity.TapAction.OPEN_OPTIONS,
                        AppNotificationEntity.TapAction.SELECT_ADVANTAGEOUS_TARIFF
                );
            } else {
                orderTitleController.dismissNotification(notification);
            }
            if (action != null) {
                if (subtype != null) {
                    pushLogger.logNotificationClick(subtype);
                }
                switch (action) {
                    case OPEN_OPTIONS:
                        orderTitleController.resetBanner();
                        bottomSheetController.showOrderOptions();
                        analytics.logOptionsOpen("toast");
                        break;
                    case OPEN_DISCOUNTS:
                        if (view != null) {
                            view.openDiscounts(DiscountOpenType.PromoCodesScreen.INSTANCE);
                        }
                        break;
                    case COMPLETE_APP_UPDATE:
                        orderTitleController.onAppUpdateClicked();
                        eventLogger.log("app_update_complete_notification_click", EventSource.USER, null, EventLevel.INFO);
                        // The update completion is kept as a disposable, and its failure is only
                        // logged.
                        addDisposable(appUpdateInteractor.completeUpdate()
                                .Q(Schedulers.io())
                                .O(Functions.EMPTY_ACTION, Timber::e));
                        break;
                    case SELECT_ADVANTAGEOUS_TARIFF:
                        mainFragment.selectAdvantageousTariff();
                        break;
                    case OPEN_HOME_ADDING:
                        if (view != null) {
                            FavoriteAddressesArgs args = new FavoriteAddressesArgs(
                                    new AddressMetaInfo(AddressKind.FAVORITE_ADDRESS),
                                    null,
                                    FavoriteAddressAction.ADD_FAVORITE_ADDRESS,
                                    FavoriteAddressPreset.ADD_HOME,
                                    FavoriteAddressOpenType.DEEPLINK,
                                    true
                            );
                            view.openFavoriteAddresses(
                                    args
                            );
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onAppNotificationDismissed(AppNotificationEntity header) {
        orderTitleController.dismissNotification(header);
    }

    @Override
    public void onPublicOfferClicked() {
        // Logs the agreement action and opens the public offer page with a localized title;
        // nothing happens without a view.
        if (view != null) {
            publicOfferAnalytics.logAction(PublicOfferAction.OPEN_AGREEMENT, OfferBrand.ZENNOMEX);
            view.openWebPage("https://public-offer.example/oferta", resourceUtils.getString(R.string.public_offer));
        }
    }

    @Override
    public void onPublicOfferAccepted() {
        // disable all action on reading public offer
        if (view != null) {
            view.disablePublicOfferActions();
        }

        // Acceptance is logged even without a view, and clientInteractor.acceptLicence is chained
        // onto the agreement request.
        publicOfferAnalytics.logAction(PublicOfferAction.ACCEPT, OfferBrand.ZENNOMEX);
        addDisposable(agreementInteractor.acceptAgreement()
                .Q(Schedulers.io())
                .F(AndroidSchedulers.mainThread())
                .r(clientInteractor::acceptLicence)
                .O(() -> {
                }, Timber::e));
    }

    private void updateTellDriverInfo() {
        // Uses the interactor's active order rather than currentOrder, and shows the panel only on
        // ORDER_ADDRESSES; every other case hides it.
        CmOrder activeOrder = orderInteractor.getActiveOrder();
        if (activeOrder != null && mainScreenState == MainScreenState.ORDER_ADDRESSES) {
            showTellToDriver(activeOrder);
        } else {
            if (view != null) {
                view.hideTellToDriver();
            }
        }
    }

    /**
     * The parameter shadows the currentOrder field. Nothing is shown without payment details. The
     * title is the generic tell_to_driver text when there is no drop-off address or it is marked
     * tell-to-driver, and the formatted drop-off address otherwise.
     */
    private void showTellToDriver(CmOrder currentOrder) {
        if (currentOrder != null && currentOrder.getPaymentDetails() != null) {
            if (view != null) {
                String title;
                if (currentOrder.getDropOffAddress() == null || currentOrder.getDropOffAddress()
                        .isTellToDriver()) {
                    title = resourceUtils.getString(R.string.tell_to_driver);
                } else {
                    title =
                            AddressUtils.formatAddress(currentOrder.getDropOffAddress(),
                                    resourceUtils);
                }
                view.showTellToDriver(
                        title,
                        PaymentFormatter.format(currentOrder.getPaymentDetails(), resourceUtils)
                );
            }
        }
    }

    public void showScooterOnboarding() {
        if (view != null && scootersFeature.isScooterMapEnabled() && mainScreenState == MainScreenState.SCOOTER_FLOW) {
            view.showScooterOnboarding();
        }
    }

    private void renderDriverStatus(DriverStatusBannerType status) {
        if (view != null) {
            view.showDriverStatus(status);
        }
    }

    /**
     * Starts from the first order and replaces it only with a strictly higher-ranked status, so
     * ties keep the earlier order. Example: statuses [R, OW, A] rank 0, 3, 1, so the OW order
     * wins. An empty list leaves priorityOrder null.
     */
    private void pickPriorityOrder(List<CmOrder> ordersList) {
        priorityOrder = null;
        if (!ordersList.isEmpty()) {
            CmOrder priorityItem = ordersList.get(0);
            for (CmOrder order : ordersList) {
                if (orderStatusPriority.indexOf(order.getStatus())
                        > orderStatusPriority.indexOf(priorityItem.getStatus())) {
                    // NB: to check higher priority we check higher order position in list
                    priorityItem = order;
                }
            }
            priorityOrder = priorityItem;
        }
    }

    /**
     * Prefers the tracking order's status, then the priority order's, and passes null when neither
     * order exists.
     */
    private void notifyOrderStatusChanged() {
        OrderStatus status = null;
        if (currentOrder != null) {
            status = currentOrder.getStatus();
        } else if (priorityOrder != null) {
            status = priorityOrder.getStatus();
        }

        mobilityController.onOrderStatusChanged(status);
    }

    /**
     * Driver status and tariff state only trigger re-evaluation, and combineLatest emits nothing
     * until all three sources have emitted. TRIP_ON_WAY with the on-way flag gives ON_WAY, checked
     * before PREORDER, which needs the preorder flag and a screen with an address header. Any
     * other state gives no banner.
     */
    @SuppressLint("CheckResult")
    private void observeDriverStatus() {
        if (FeatureToggleExtensions.isDriverStatusBannerEnabled(featureToggle)) {
            Observable
                    .combineLatest(
                            screenStateController.observeState(),
                            driverStatusInteractor.observeDriverStatus(),
                            tariffStateProvider.observeTariffState(),
                            // only the screen state is used for the banner
                            (state, serviceStatus, tariffState) -> state
                    )
                    .f1(Schedulers.io())
                    .H0(AndroidSchedulers.mainThread())
                    .i0(status -> {
                        if (ABTestExtensions.isOnWayBannerEnabled(abTest) && status
                                == MainScreenState.TRIP_ON_WAY) {
                            return Observable.just(DriverStatusBannerType.ON_WAY);
                        } else if (ABTestExtensions.isPreorderBannerEnabled(abTest) && status.hasAddressHeader()) {
                            return Observable.just(DriverStatusBannerType.PREORDER);
                        } else {
                            return Observable.empty();
                        }
                    })
                    .k1(1L)
                    .W(this::addDisposable)
                    .a1(new SimpleObserver<DriverStatusBannerType>() {
                        @Override
                        public void onResult(DriverStatusBannerType status) {
                            renderDriverStatus(status);
                        }
                    });
        }
    }

    private void setDiscountBubbleShown(boolean shown) {
        discountBubbleController.setBubbleAllowed(shown);
    }

    @Override
    public void onFollowMeOnboardingRequested() {
        showFollowMeOnboarding();
    }

    /**
     * Only an ASAP_R tracking order asks for follow-me onboarding; the onboarding controller
     * decides whether it is still needed.
     */
    private void showFollowMeOnboarding() {
        if (currentOrder != null && currentOrder.getStatus() == OrderStatus.ASAP_R) {
            onboardingController.showIfNeeded(mainFragment, OnboardingType.FOLLOW_ME);
        }
    }

    /**
     * Completes at once when no sheet or dialog is shown. Otherwise it completes on dismiss, and
     * the fragment's own dismiss handling still runs.
     */
    private Completable waitForDialogDismiss() {
        return Completable
                .create(emitter -> {
                    DialogFragment bottomSheet = bottomSheetController.getShownSheet();
                    if (bottomSheet == null) {
                        emitter.a();
                    } else {
                        Dialog dlg = bottomSheet.getDialog();
                        // A sheet without a dialog counts as nothing shown.
                        if (dlg == null) {
                            emitter.a();
                        } else {
                            // setOnDismissListener replaces any listener already set on the
                            // dialog, which is why onDismiss is forwarded by hand here.
                            dlg.setOnDismissListener(dialog -> {
                                bottomSheet.onDismiss(dialog);
                                emitter.a();
                            });
                        }
                    }
                })
                .G();
    }

    private void updateDiscountBubble() {
        // The bubble is visible only on ORDER_ADDRESSES for an authorized client; every other case
        // hides it.
        updateBubbleVisibility(mainScreenState == MainScreenState.ORDER_ADDRESSES && clientInteractor.isAuthorized());
    }

    private void updateBubbleVisibility(boolean isVisible) {
        if (isVisible) {
            discountBubbleController.show();
        } else {
            discountBubbleController.hide();
        }
    }

    /**
     * Looks up a pending order. When one arrives, only the bubble is refreshed, while the callback
     * without an order also refreshes the tell-to-driver panel. Both skip their work when no view
     * is attached.
     */
    private void refreshActiveOrderState() {
        orderInteractor.findPendingOrder()
                .D(Schedulers.io())
                .u(AndroidSchedulers.mainThread())
                .i(this::addDisposable)
                .B(cmOrder -> {
                    if (view != null) {
                        updateDiscountBubble();
                    }
                }, Timber::e, () -> {
                    if (view != null) {
                        updateTellDriverInfo();
                        updateDiscountBubble();
                    }
                });
    }

    private void maybeShowBubbleOnOrderAddresses(boolean screenStateChanged) {
        // Runs only with the bubble A/B flag, on ORDER_ADDRESSES, and when the caller reports a
        // state change; onResume forces that argument to true.
        if (ABTestExtensions.isDiscountBubbleEnabled(abTest)) {
            if (mainScreenState == MainScreenState.ORDER_ADDRESSES && screenStateChanged) {
                subscribeToFlag();
            }
        }
    }

    /**
     * Fetches whether the bubble may show. An error disallows it instead of leaving the previous
     * value in place.
     */
    private void subscribeToFlag() {
        clientGiftInteractor.shouldShowDiscountBubble()
                .R(Schedulers.io())
                .F(AndroidSchedulers.mainThread())
                .r(this::addDisposable)
                .P(
                        this::setDiscountBubbleShown,
                        throwable -> {
                            Timber.e(throwable);
                            setDiscountBubbleShown(false);
                        }
                );
    }
}
