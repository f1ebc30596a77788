/*
 * Supplies ButtonActionsPresenter instances to the dagger graph. Control runs through create,
 * which stores eleven providers, then through get, which asks each provider for a value in a fixed
 * order, then through newInstance, which passes those values to the presenter constructor position
 * by position. The only state shared between calls is the set of final provider fields, which
 * never change after construction.
 */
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

import dagger.internal.Factory;

import dagger.internal.Provider;

/**
 * Builds a new ButtonActionsPresenter on every get() and caches nothing. The factory
 * holds only providers, so building it resolves none of the eleven dependencies.
 */
public final class PaymentProcessorFactory implements Factory<ButtonActionsPresenter> {

    /**
     * Field names do not describe the types they hold. For example, service holds
     * ChatMessagesController, locator holds OrderRepository, cache holds OrderReceiptInteractor
     * and clock holds DriverInteractor. Match each field to its dependency by its declared generic
     * type, not by its name.
     */
    private final Provider<ChatMessagesController> service;

    private final Provider<OrderRepository> locator;

    private final Provider<OrderReceiptInteractor> cache;

    private final Provider<DriverPhoneProvider> store;

    private final Provider<MainScreenStateController> config;

    private final Provider<ResourceProvider> session;

    private final Provider<DeviceHelper> gateway;

    private final Provider<AppPreferences> logger;

    private final Provider<DriverInteractor> clock;

    private final Provider<MainScreenView> settings;

    private final Provider<FeatureToggleStore> preferences;

    /**
     * Private; only create calls it. Each provider is stored in the field of its own type, so this
     * argument order must agree with both create and get.
     */
    private PaymentProcessorFactory(
            Provider<ChatMessagesController> service,
            Provider<OrderRepository> locator,
            Provider<OrderReceiptInteractor> cache,
            Provider<DriverPhoneProvider> storeProvider,
            Provider<MainScreenStateController> config,
            Provider<ResourceProvider> session,
            Provider<DeviceHelper> gateway,
            Provider<AppPreferences> logger,
            Provider<DriverInteractor> clockProvider,
            Provider<MainScreenView> settings,
            Provider<FeatureToggleStore> preferences) {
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
     * Stores the providers as given, with no null checks. A null provider therefore fails only
     * later, when get() dereferences it.
     */
    public static PaymentProcessorFactory create(
            Provider<ChatMessagesController> service,
            Provider<OrderRepository> locator,
            Provider<OrderReceiptInteractor> cache,
            Provider<DriverPhoneProvider> storeProvider,
            Provider<MainScreenStateController> config,
            Provider<ResourceProvider> session,
            Provider<DeviceHelper> gateway,
            Provider<AppPreferences> logger,
            Provider<DriverInteractor> clockProvider,
            Provider<MainScreenView> settings,
            Provider<FeatureToggleStore> preferences) {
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
     * Parameter names differ from their types. For example, the OrderRepository parameter is
     * called trackOrderDataCacheBridge and the DriverInteractor parameter is called
     * clientClipboard, so go by the type. The values reach the ButtonActionsPresenter constructor
     * unchanged and in the same order.
     */
    public static ButtonActionsPresenter newInstance(
            ChatMessagesController chatMessagesController,
            OrderRepository trackOrderDataCacheBridge,
            OrderReceiptInteractor driverInteractor,
            DriverPhoneProvider screenStateController,
            MainScreenStateController preparingOrderInteractor,
            ResourceProvider trackOrderPresenterHelper,
            DeviceHelper defaultOrderScreenPresenterHelper,
            AppPreferences orderServiceController,
            DriverInteractor clientClipboard,
            MainScreenView driverPhonePresenterHelper,
            FeatureToggleStore
                    orderProcessor) {
        return new ButtonActionsPresenter(
                chatMessagesController,
                trackOrderDataCacheBridge,
                driverInteractor,
                screenStateController,
                preparingOrderInteractor,
                trackOrderPresenterHelper,
                defaultOrderScreenPresenterHelper,
                orderServiceController,
                clientClipboard,
                driverPhonePresenterHelper,
                orderProcessor);
    }

    @Override
    public ButtonActionsPresenter get() {
        // Each of the eleven providers is called once per get(), top to bottom, and all of them
        // are resolved before the presenter is constructed. Whether a provider returns a fresh or
        // a shared object is decided by that provider, not here.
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
