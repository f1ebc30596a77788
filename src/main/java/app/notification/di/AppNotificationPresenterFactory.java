/*
 * Supplies PreparingOrderPaymentsPresenterImpl instances to the dagger graph. create hands twelve
 * providers to the private constructor. get resolves all twelve once per call in field order, and
 * newInstance passes the results to the presenter constructor by position. No presenter is kept,
 * so each get() builds a new one.
 */
package app.notification.di;

import app.configuration.CitySettingsInteractor;

import app.core.price.PriceFormatter;

import app.core.resources.ResourceProvider;

import app.inappnotification.factory.AppNotificationFactory;

import app.order.preparing.PreparingOrderPresenter;

import app.payment.interactor.BankCardsInteractor;

import app.payment.interactor.PaymentsInteractor;

import app.family.PersonalAccountInteractor;

import app.loyalty.rewards.PaymentValidator;

import tariffs2.TariffsInteractor;

import dagger.internal.Provider;

import payment.analytics.AddCardAnalytics;

import tgf.feature.inappnotification.AppNotificationController;

public final class AppNotificationPresenterFactory implements dagger.internal.Factory<PreparingOrderPaymentsPresenterImpl> {

    /**
     * Field names are not tied to the types they hold. api holds PaymentsInteractor, router holds
     * CitySettingsInteractor, navigator holds PriceFormatter, presenterFactory holds
     * PaymentValidator, eventBus holds BankCardsInteractor and notifications holds
     * AppNotificationController.
     */
    private final Provider<PaymentsInteractor> api;

    private final Provider<PersonalAccountInteractor> repository;

    private final Provider<PreparingOrderPresenter> analytics;

    private final Provider<ResourceProvider> session;

    private final Provider<CitySettingsInteractor> router;

    private final Provider<TariffsInteractor> config;

    private final Provider<PriceFormatter> navigator;

    private final Provider<PaymentValidator> presenterFactory;

    private final Provider<AddCardAnalytics> preferences;

    private final Provider<BankCardsInteractor> eventBus;

    private final Provider<AppNotificationFactory> tracker;

    private final Provider<AppNotificationController> notifications;

    /**
     * Each parameter is stored in the field with the same stem (for example, routerProvider goes
     * into router), so the field order above matches the argument order.
     */
    private AppNotificationPresenterFactory(
            Provider<PaymentsInteractor> apiProvider,
            Provider<PersonalAccountInteractor> repositoryProvider,
            Provider<PreparingOrderPresenter> analyticsProvider,
            Provider<ResourceProvider> sessionProvider,
            Provider<CitySettingsInteractor> routerProvider,
            Provider<TariffsInteractor> configProvider,
            Provider<PriceFormatter> navigatorProvider,
            Provider<PaymentValidator> presenterFactoryProvider,
            Provider<AddCardAnalytics> preferencesProvider,
            Provider<BankCardsInteractor> eventBusProvider,
            Provider<AppNotificationFactory> trackerProvider,
            Provider<AppNotificationController> notificationsProvider) {
        api = apiProvider;
        repository = repositoryProvider;
        analytics = analyticsProvider;
        session = sessionProvider;
        router = routerProvider;
        config = configProvider;
        navigator = navigatorProvider;
        presenterFactory = presenterFactoryProvider;
        preferences = preferencesProvider;
        eventBus = eventBusProvider;
        tracker = trackerProvider;
        notifications = notificationsProvider;
    }

    /**
     * Parameter names here are shuffled relative to their types. For example, the
     * CitySettingsInteractor provider is named personalAccountInteractor and the PriceFormatter
     * provider is named eventBus. Position and generic type decide where each value goes, not the
     * name, and passing them on in declared order keeps every provider next to its matching type.
     */
    public static AppNotificationPresenterFactory create(
            Provider<PaymentsInteractor> api,
            Provider<PersonalAccountInteractor> paymentsInteractor,
            Provider<PreparingOrderPresenter> analytics,
            Provider<ResourceProvider> session,
            Provider<CitySettingsInteractor> personalAccountInteractor,
            Provider<TariffsInteractor> citySettingsRepository,
            Provider<PriceFormatter> eventBus,
            Provider<PaymentValidator> appNotificationFactory,
            Provider<AddCardAnalytics> cardScreenParamsProvider,
            Provider<BankCardsInteractor> priceFormatter,
            Provider<AppNotificationFactory> tariffsInteractor,
            Provider<AppNotificationController> numberFormatter) {
        return new AppNotificationPresenterFactory(
                api,
                paymentsInteractor,
                analytics,
                session,
                personalAccountInteractor,
                citySettingsRepository,
                eventBus,
                appNotificationFactory,
                cardScreenParamsProvider,
                priceFormatter,
                tariffsInteractor,
                numberFormatter);
    }

    /**
     * The twelve arguments reach the presenter constructor unchanged and in the same order. Note
     * that the AddCardAnalytics value is the parameter named analytics, which is distinct from the
     * PreparingOrderPresenter that the factory stores in its analytics field.
     */
    public static PreparingOrderPaymentsPresenterImpl newInstance(
            PaymentsInteractor paymentsInteractor,
            PersonalAccountInteractor personalAccountInteractor,
            PreparingOrderPresenter preparingOrderInteractor,
            ResourceProvider sessionPreferences,
            CitySettingsInteractor citySettingsRepository,
            TariffsInteractor
                    tariffsInteractor,
            PriceFormatter
                    priceFormatter,
            PaymentValidator
                    paymentValidator,
            AddCardAnalytics
                    analytics,
            BankCardsInteractor
                    bankCardsInteractor,
            AppNotificationFactory
                    appNotificationFactory,
            AppNotificationController
                    appNotificationController) {
        return new PreparingOrderPaymentsPresenterImpl(
                paymentsInteractor,
                personalAccountInteractor,
                preparingOrderInteractor,
                sessionPreferences,
                citySettingsRepository,
                tariffsInteractor,
                priceFormatter,
                paymentValidator,
                analytics,
                bankCardsInteractor,
                appNotificationFactory,
                appNotificationController);
    }

    @Override
    public PreparingOrderPaymentsPresenterImpl get() {
        // Every provider is asked once per call, in field order from api to notifications. For
        // example, tracker.get() yields the AppNotificationFactory passed eleventh. If one
        // provider throws partway through, the providers before it have already been queried and
        // no presenter is built.
        return newInstance(
                api.get(),
                repository.get(),
                analytics.get(),
                session.get(),
                router.get(),
                config.get(),
                navigator.get(),
                presenterFactory.get(),
                preferences.get(),
                eventBus.get(),
                tracker.get(),
                notifications.get());
    }
}
