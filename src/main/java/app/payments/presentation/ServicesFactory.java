/*
 * Creates a PaymentsPresenterImpl from seven providers. create stores them, and get resolves each
 * once per call and passes the values to provide, which builds a new presenter every time.
 * Argument order is the only link between a provider and a constructor slot. For example,
 * sessionProvider carries a PreparingOrderInteractor and storageProvider carries a
 * BusinessCardsInteractor.
 */
package app.payments.presentation;

import app.core3.ResourceProvider;
import app.payment.interactor.BusinessCardsInteractor;
import app.payment.interactor.PaymentsInteractor;
import app.di2.PaymentAnalytics;
import app.order.calculation.OrderCalculationCoordinator;
import app.order.preparing.PreparingOrderInteractor;
import numberformat.ApiErrorMessages;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServicesFactory implements Factory<PaymentsPresenterImpl> {
    private final Provider<PreparingOrderInteractor> sessionProvider;
    private final Provider<OrderCalculationCoordinator> configProvider;
    private final Provider<PaymentsInteractor> clientProvider;
    private final Provider<BusinessCardsInteractor> storageProvider;
    private final Provider<ResourceProvider> resourceUtilsProvider;
    private final Provider<ApiErrorMessages> apiErrorUtilsProvider;
    private final Provider<PaymentAnalytics> settingsProvider;

    /**
     * Private; instances come only from create, which passes the providers through unchanged.
     */
    private ServicesFactory(
            Provider<PreparingOrderInteractor> session,
            Provider<OrderCalculationCoordinator> config,
            Provider<PaymentsInteractor> client,
            Provider<BusinessCardsInteractor> storage,
            Provider<ResourceProvider> resourceUtils,
            Provider<ApiErrorMessages> apiErrorUtils,
            Provider<PaymentAnalytics> settings) {
        this.sessionProvider = session;
        this.configProvider = config;
        this.clientProvider = client;
        this.storageProvider = storage;
        this.resourceUtilsProvider = resourceUtils;
        this.apiErrorUtilsProvider = apiErrorUtils;
        this.settingsProvider = settings;
    }

    public static ServicesFactory create(Provider<PreparingOrderInteractor> session, Provider<OrderCalculationCoordinator> config, Provider<PaymentsInteractor> client, Provider<BusinessCardsInteractor> storage, Provider<ResourceProvider> resourceUtils, Provider<ApiErrorMessages> apiErrorUtils, Provider<PaymentAnalytics> settings) {
        return new ServicesFactory(session, config, client, storage, resourceUtils, apiErrorUtils, settings);
    }

    /**
     * Usable without providers when the caller already holds instances; nothing is cached between
     * calls.
     */
    public static PaymentsPresenterImpl provide(PreparingOrderInteractor session, OrderCalculationCoordinator config, PaymentsInteractor client, BusinessCardsInteractor storage, ResourceProvider resourceUtils, ApiErrorMessages apiErrorUtils, PaymentAnalytics settings) {
        return new PaymentsPresenterImpl(session, config, client, storage, resourceUtils, apiErrorUtils, settings);
    }

    @Override
    public PaymentsPresenterImpl get() {
        // Arguments are evaluated left to right, so providers are called in field order. If one
        // throws, the later ones are not called.
        return provide(sessionProvider.get(), configProvider.get(),
                clientProvider.get(), storageProvider.get(),
                resourceUtilsProvider.get(), apiErrorUtilsProvider.get(),
                settingsProvider.get());
    }
}
