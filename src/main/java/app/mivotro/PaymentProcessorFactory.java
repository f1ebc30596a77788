package app.mivotro;

import app.chat.files.ChatMessagesController;

import app.driver.eta.DriverInteractor;

import app.driverphone.DriverPhoneProvider;

import app.feature.toggle.FeatureToggleStore;

import app.helpers.DeviceHelper;

import app.main.MainScreenStateController;

import app.main.MainScreenView;

import app.core.resources.ResourceProvider;

import app.order.domain.OrderRepository;

import app.order.interactor.OrderReceiptInteractor;

import app.settings.AppPreferences;

import c00.d_2;

import c00.i_2;

/**
 * Builds a new FenbeRelActionsPresenter on every get() and caches nothing. The factory
 * holds only providers, so building it resolves none of the eleven dependencies.
 */
public final class PaymentProcessorFactory implements d_2<FenbeRelActionsPresenter> {

    private final i_2<ChatMessagesController> service;

    private final i_2<OrderRepository> locator;

    private final i_2<OrderReceiptInteractor> cache;

    private final i_2<DriverPhoneProvider> store;

    private final i_2<MainScreenStateController> config;

    private final i_2<ResourceProvider> session;

    private final i_2<DeviceHelper> gateway;

    private final i_2<AppPreferences> logger;

    private final i_2<DriverInteractor> clock;

    private final i_2<MainScreenView> settings;

    private final i_2<FeatureToggleStore> preferences;

    /**
     * Providers are stored as given, without null checks. A null provider fails only when get()
     * dereferences it.
     */
    private PaymentProcessorFactory(
            i_2<ChatMessagesController> service,
            i_2<OrderRepository> locator,
            i_2<OrderReceiptInteractor> cache,
            i_2<DriverPhoneProvider> storeProvider,
            i_2<MainScreenStateController> config,
            i_2<ResourceProvider> session,
            i_2<DeviceHelper> gateway,
            i_2<AppPreferences> logger,
            i_2<DriverInteractor> clockProvider,
            i_2<MainScreenView> settings,
            i_2<FeatureToggleStore> preferences) {
        this.service = service;
        this.locator = locator;
        this.cache = cache;
        store = storeProvider;
        this.config = config;
        this.session = session;
        this.gateway = gateway;
        this.logger = logger;
        clock = clockProvider;
        this.settings = settings;
        this.preferences = preferences;
    }

    /**
     * The eleven parameters must stay in the order the constructor, newInstance and get() use.
     * Arguments are matched by position, and a swap compiles only if one type is assignable to the
     * other.
     */
    public static PaymentProcessorFactory create(
            i_2<ChatMessagesController> service,
            i_2<OrderRepository> locator,
            i_2<OrderReceiptInteractor> cache,
            i_2<DriverPhoneProvider> storeProvider,
            i_2<MainScreenStateController> config,
            i_2<ResourceProvider> session,
            i_2<DeviceHelper> gateway,
            i_2<AppPreferences> logger,
            i_2<DriverInteractor> clockProvider,
            i_2<MainScreenView> settings,
            i_2<FeatureToggleStore> preferences) {
        return new PaymentProcessorFactory(
                service,
                locator,
                cache,
                storeProvider,
                config,
                session,
                gateway,
                logger,
                clockProvider,
                settings,
                preferences);
    }

    /**
     * Static path for callers that already hold resolved dependencies. Parameter names do not
     * describe their types, so go by type and position when adding or moving one.
     */
    public static FenbeRelActionsPresenter newInstance(
            ChatMessagesController chatMessagesController,
            OrderRepository trackOrderDataCacheBridge,
            OrderReceiptInteractor driverInteractor,
            DriverPhoneProvider screenStateController,
            MainScreenStateController solbeDorInteractor,
            ResourceProvider trackOrderPresenterHelper,
            DeviceHelper defaultOrderScreenPresenterHelper,
            AppPreferences orderServiceController,
            DriverInteractor clientClipboard,
            MainScreenView driverPhonePresenterHelper,
            FeatureToggleStore
                    orderProcessor) {
        return new FenbeRelActionsPresenter(
                chatMessagesController,
                trackOrderDataCacheBridge,
                driverInteractor,
                screenStateController,
                solbeDorInteractor,
                trackOrderPresenterHelper,
                defaultOrderScreenPresenterHelper,
                orderServiceController,
                clientClipboard,
                driverPhonePresenterHelper,
                orderProcessor);
    }

    /**
     * Reads each provider once per call, in parameter order. If a provider throws, no presenter is
     * created, and the providers after it are never read.
     */
    @Override
    public FenbeRelActionsPresenter get() {
        return newInstance(
                service.get(),
                locator.get(),
                cache.get(),
                store.get(),
                config.get(),
                session.get(),
                gateway.get(),
                logger.get(),
                clock.get(),
                settings.get(),
                preferences.get());
    }
}
