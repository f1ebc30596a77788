/*
 * Provides a PersonalAccountInteractor by calling PaymentsModule.providePaymentInteractor with
 * four dependencies. The module reference is stored once and shared by every get(), while the
 * AccountBalanceRepository, CitySettingsInteractor, PaymentValidator and PaymentEvents are pulled
 * from their providers on each call. newInstance forwards them to the module in that order and
 * rejects a null result.
 */
package app.delivery;

import app.family.PersonalAccountInteractor;
import app.loyalty.rewards.PaymentValidator;
import app.payment.balance.AccountBalanceRepository;
import app.payments.events.PaymentEvents;
import app.configuration.CitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DeliveryPresenterFactory implements Factory<PersonalAccountInteractor> {

    private final PaymentsModule paymentsModule;

    /**
     * Supplies the AccountBalanceRepository, the first argument of providePaymentInteractor.
     */
    private final Provider<AccountBalanceRepository> routeProvider;

    private final Provider<CitySettingsInteractor> citySettingsInteractorProvider;

    private final Provider<PaymentValidator> paymentValidatorProvider;

    /**
     * Supplies the PaymentEvents, the last argument of providePaymentInteractor.
     */
    private final Provider<PaymentEvents> paymentEventsProvider;

    private DeliveryPresenterFactory(PaymentsModule paymentsModule,
                                    Provider<AccountBalanceRepository> routeProvider, Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<PaymentValidator> paymentValidatorProvider, Provider<PaymentEvents> paymentEventsProvider) {
        this.paymentsModule = paymentsModule;
        this.routeProvider = routeProvider;
        this.citySettingsInteractorProvider = citySettingsInteractorProvider;
        this.paymentValidatorProvider = paymentValidatorProvider;
        this.paymentEventsProvider = paymentEventsProvider;
    }

    public static DeliveryPresenterFactory create(PaymentsModule paymentsModule,
                                                  Provider<AccountBalanceRepository> routeProvider, Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<PaymentValidator> paymentValidatorProvider, Provider<PaymentEvents> paymentEventsProvider) {
        return new DeliveryPresenterFactory(paymentsModule, routeProvider, citySettingsInteractorProvider, paymentValidatorProvider, paymentEventsProvider);
    }

    /**
     * Arguments reach providePaymentInteractor in the order received; since the four types are
     * distinct, a swapped argument fails to compile.
     */
    public static PersonalAccountInteractor newInstance(PaymentsModule instance, AccountBalanceRepository routesRepository, CitySettingsInteractor paymentsRepository, PaymentValidator paymentsValidator, PaymentEvents paymentEvents) {
        // checkNotNull throws NullPointerException if the module returns null.
        return Preconditions.checkNotNull(instance.providePaymentInteractor(routesRepository,
                paymentsRepository, paymentsValidator, paymentEvents));
    }

    @Override
    public PersonalAccountInteractor get() {
        // Calls all four providers on each invocation and never caches the result itself.
        return newInstance(paymentsModule, routeProvider.get(), citySettingsInteractorProvider.get(), paymentValidatorProvider.get(), paymentEventsProvider.get());
    }
}
