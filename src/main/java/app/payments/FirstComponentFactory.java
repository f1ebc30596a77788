/*
 * Dagger factory that builds PreparingOrderPaymentsDialogPresenterImpl from ten dependency
 * providers. create stores the providers. Each call to get asks every provider for a value and
 * passes the ten values, in constructor order, to newInstance, which calls the presenter's
 * constructor. newInstance can also be called directly with dependencies that are already
 * resolved.
 */
package app.payments;

import app.core3.ResourceProvider;
import app.device.PriceFormatter;
import app.di2.PaymentAnalytics;
import app.payment.interactor.BankCardsInteractor;
import app.payment.interactor.PaymentsInteractor;
import app.family.PersonalAccountInteractor;
import app.loyalty.rewards.PaymentValidator;
import app.order.preparing.PreparingOrderInteractor;
import tariffs2.TariffsInteractor;
import app.configuration.CitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Holds no state besides the ten providers, which are fixed at construction.
 */
public final class FirstComponentFactory implements Factory<PreparingOrderPaymentsDialogPresenterImpl> {
    /**
     * Field names do not match the types they supply, so only position links a provider to a
     * constructor parameter. The first field feeds the first argument, and so on through
     * loggerProvider, which supplies the BankCardsInteractor as the tenth.
     */
    private final Provider<PaymentsInteractor> firstProvider;
    private final Provider<PersonalAccountInteractor> secondProvider;
    private final Provider<PreparingOrderInteractor> profileProvider;
    private final Provider<ResourceProvider> settingsProvider;
    private final Provider<CitySettingsInteractor> sessionProvider;
    private final Provider<TariffsInteractor> storageProvider;
    private final Provider<PriceFormatter> analyticsProvider;
    /**
     * For example, clockProvider supplies the PaymentValidator, which goes to the eighth
     * constructor parameter.
     */
    private final Provider<PaymentValidator> clockProvider;
    private final Provider<PaymentAnalytics> geoProvider;
    private final Provider<BankCardsInteractor> loggerProvider;

    /**
     * Private, so instances come only from create. The providers are stored without being called,
     * so nothing is resolved until get runs.
     */
    private FirstComponentFactory(Provider<PaymentsInteractor> firstProvider, Provider<PersonalAccountInteractor> secondProvider, Provider<PreparingOrderInteractor> profileProvider, Provider<ResourceProvider> settingsProvider, Provider<CitySettingsInteractor> sessionProvider, Provider<TariffsInteractor> storageProvider, Provider<PriceFormatter> analyticsProvider, Provider<PaymentValidator> clockProvider, Provider<PaymentAnalytics> geoProvider, Provider<BankCardsInteractor> loggerProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.profileProvider = profileProvider;
        this.settingsProvider = settingsProvider;
        this.sessionProvider = sessionProvider;
        this.storageProvider = storageProvider;
        this.analyticsProvider = analyticsProvider;
        this.clockProvider = clockProvider;
        this.geoProvider = geoProvider;
        this.loggerProvider = loggerProvider;
    }

    /**
     * Static entry point that wraps the given providers; it performs no checks on them.
     */
    public static FirstComponentFactory create(Provider<PaymentsInteractor> firstProvider, Provider<PersonalAccountInteractor> secondProvider, Provider<PreparingOrderInteractor> profileProvider, Provider<ResourceProvider> settingsProvider, Provider<CitySettingsInteractor> sessionProvider, Provider<TariffsInteractor> storageProvider, Provider<PriceFormatter> analyticsProvider, Provider<PaymentValidator> clockProvider, Provider<PaymentAnalytics> geoProvider, Provider<BankCardsInteractor> loggerProvider) {
        return new FirstComponentFactory(firstProvider, secondProvider, profileProvider, settingsProvider, sessionProvider, storageProvider, analyticsProvider, clockProvider, geoProvider, loggerProvider);
    }

    /**
     * Passes its arguments straight to the presenter's constructor in the same order, without
     * using any provider.
     */
    public static PreparingOrderPaymentsDialogPresenterImpl newInstance(PaymentsInteractor paymentsInteractor, PersonalAccountInteractor personalAccountInteractor, PreparingOrderInteractor preparingOrderInteractor, ResourceProvider resourceProvider, CitySettingsInteractor citySettingsInteractor, TariffsInteractor tariffsInteractor, PriceFormatter priceFormatter, PaymentValidator paymentValidator, PaymentAnalytics paymentAnalytics, BankCardsInteractor bankCardsInteractor) {
        return new PreparingOrderPaymentsDialogPresenterImpl(paymentsInteractor, personalAccountInteractor, preparingOrderInteractor, resourceProvider, citySettingsInteractor, tariffsInteractor, priceFormatter, paymentValidator, paymentAnalytics, bankCardsInteractor);
    }

    @Override
    public PreparingOrderPaymentsDialogPresenterImpl get() {
        // Java calls the providers left to right in the order listed, and a new presenter is built
        // on every call; whether the dependencies themselves are new depends on each provider.
        return newInstance(this.firstProvider.get(), this.secondProvider.get(), this.profileProvider.get(), this.settingsProvider.get(), this.sessionProvider.get(), this.storageProvider.get(), this.analyticsProvider.get(), this.clockProvider.get(), this.geoProvider.get(), this.loggerProvider.get());
    }
}
