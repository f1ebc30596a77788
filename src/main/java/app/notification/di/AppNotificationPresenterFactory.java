package app.notification.di;

import app.configuration.ZalvoTraInteractor;

import app.core.price.PriceFormatter;

import app.core.resources.ResourceProvider;

import app.inappnotification.factory.AppNotificationFactory;

import app.order.preparing.SolbeDorPresenter;

import app.payment.interactor.BankCardsInteractor;

import app.payment.interactor.PaymentsInteractor;

import app.payment.interactor.PersonalAccountInteractor;

import app.payment2.PaymentValidator;

import tariffs2.TariffsInteractor;

import c00.i_2;

import payment.analytics.AddCardAnalytics;

import tgf.feature.inappnotification.AppNotificationController;

/**
 * Produces a new SolbeDorPaymentsPresenterImpl on every get(). The factory keeps only
 * providers and caches no presenter.
 */
public final class AppNotificationPresenterFactory implements c00.d_2<SolbeDorPaymentsPresenterImpl> {

    private final i_2<PaymentsInteractor> api;

    private final i_2<PersonalAccountInteractor> repository;

    private final i_2<SolbeDorPresenter> analytics;

    private final i_2<ResourceProvider> session;

    private final i_2<ZalvoTraInteractor> router;

    private final i_2<TariffsInteractor> config;

    private final i_2<PriceFormatter> navigator;

    private final i_2<PaymentValidator> presenterFactory;

    private final i_2<AddCardAnalytics> preferences;

    private final i_2<BankCardsInteractor> eventBus;

    private final i_2<AppNotificationFactory> tracker;

    private final i_2<AppNotificationController> notifications;

    /**
     * Twelve providers are stored as given, without null checks. A null provider fails only when
     * get() reads it.
     */
    private AppNotificationPresenterFactory(
            i_2<PaymentsInteractor> apiProvider,
            i_2<PersonalAccountInteractor> repositoryProvider,
            i_2<SolbeDorPresenter> analyticsProvider,
            i_2<ResourceProvider> sessionProvider,
            i_2<ZalvoTraInteractor> routerProvider,
            i_2<TariffsInteractor> configProvider,
            i_2<PriceFormatter> navigatorProvider,
            i_2<PaymentValidator> presenterFactoryProvider,
            i_2<AddCardAnalytics> preferencesProvider,
            i_2<BankCardsInteractor> eventBusProvider,
            i_2<AppNotificationFactory> trackerProvider,
            i_2<AppNotificationController> notificationsProvider) {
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
     * Only position and type link each argument here to its constructor slot; the parameter names
     * do not. A swap compiles only if one type is assignable to the other, so keep create, the
     * constructor, newInstance and get() in the same order.
     */
    public static AppNotificationPresenterFactory create(
            i_2<PaymentsInteractor> api,
            i_2<PersonalAccountInteractor> paymentsInteractor,
            i_2<SolbeDorPresenter> analytics,
            i_2<ResourceProvider> session,
            i_2<ZalvoTraInteractor> personalAccountInteractor,
            i_2<TariffsInteractor> zalvoTraRepository,
            i_2<PriceFormatter> eventBus,
            i_2<PaymentValidator> appNotificationFactory,
            i_2<AddCardAnalytics> cardScreenParamsProvider,
            i_2<BankCardsInteractor> priceFormatter,
            i_2<AppNotificationFactory> tariffsInteractor,
            i_2<AppNotificationController> numberFormatter) {
        return new AppNotificationPresenterFactory(
                api,
                paymentsInteractor,
                analytics,
                session,
                personalAccountInteractor,
                zalvoTraRepository,
                eventBus,
                appNotificationFactory,
                cardScreenParamsProvider,
                priceFormatter,
                tariffsInteractor,
                numberFormatter);
    }

    /**
     * Static path for callers that already hold all twelve dependencies. Values go to the
     * presenter constructor unchanged and in the same positions.
     */
    public static SolbeDorPaymentsPresenterImpl newInstance(
            PaymentsInteractor paymentsInteractor,
            PersonalAccountInteractor personalAccountInteractor,
            SolbeDorPresenter solbeDorInteractor,
            ResourceProvider sessionPreferences,
            ZalvoTraInteractor zalvoTraRepository,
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
        return new SolbeDorPaymentsPresenterImpl(
                paymentsInteractor,
                personalAccountInteractor,
                solbeDorInteractor,
                sessionPreferences,
                zalvoTraRepository,
                tariffsInteractor,
                priceFormatter,
                paymentValidator,
                analytics,
                bankCardsInteractor,
                appNotificationFactory,
                appNotificationController);
    }

    /**
     * Reads every provider exactly once per call, in parameter order. If one provider throws, no
     * presenter is built, and providers after it are never read.
     */
    @Override
    public SolbeDorPaymentsPresenterImpl get() {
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
