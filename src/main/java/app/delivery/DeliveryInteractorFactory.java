/*
 * Produces a PaymentsInteractor by delegating to PaymentsModule.provideOperationsInteractor with
 * ten dependencies. The module is held directly rather than through a provider, so one module
 * object serves every get(). The ten dependencies are instead fetched from their providers on each
 * call. get() passes them to newInstance, which forwards them positionally to the module method
 * and rejects a null result. Whether repeated get() calls yield new or shared interactors is
 * decided by the module method, not by this class.
 */
package app.delivery;

import app.payment.interactor.BankCardsInteractor;
import app.payment.interactor.BusinessCardsInteractor;
import app.family.FamilyScoreInteractor;
import app.payment.interactor.PaymentsInteractor;
import app.family.PersonalAccountInteractor;
import app.log.TaggedLogger;
import app.payment.balance.CardMapperRepository;
import app.payment.rules.PaymentTypeFilter;
import app.pricing.currency.CurrencyCache;
import app.configuration.CitySettingsInteractor;
import app.di.factory.PaymentPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DeliveryInteractorFactory implements Factory<PaymentsInteractor> {

    /**
     * The module whose provideOperationsInteractor builds the result; set once at construction and
     * never replaced.
     */
    private final PaymentsModule deliveryService;

    /**
     * Supplies the PaymentTypeFilter, the first dependency forwarded to the module; the fields
     * below follow the module method's argument order.
     */
    private final Provider<PaymentTypeFilter> paymentTypeFilterProvider;

    private final Provider<CitySettingsInteractor> citySettingsInteractorProvider;

    private final Provider<BankCardsInteractor> bankCardsInteractorProvider;

    private final Provider<BusinessCardsInteractor> businessCardsInteractorProvider;

    private final Provider<FamilyScoreInteractor> familyScoreInteractorProvider;

    private final Provider<PersonalAccountInteractor> personalAccountInteractorProvider;

    private final Provider<CardMapperRepository> cardMapperRepositoryProvider;

    private final Provider<CurrencyCache> currencyCacheProvider;

    private final Provider<PaymentPreferences> paymentPreferencesProvider;

    /**
     * Supplies the TaggedLogger, the last argument of provideOperationsInteractor.
     */
    private final Provider<TaggedLogger> locationProvider;

    /**
     * Private so callers go through create; no provider is invoked here, so building the factory
     * does not resolve any dependency.
     */
    private DeliveryInteractorFactory(PaymentsModule deliveryService, Provider<PaymentTypeFilter> paymentTypeFilterProvider, Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<BankCardsInteractor> bankCardsInteractorProvider, Provider<BusinessCardsInteractor> businessCardsInteractorProvider, Provider<FamilyScoreInteractor> familyScoreInteractorProvider, Provider<PersonalAccountInteractor> personalAccountInteractorProvider, Provider<CardMapperRepository> cardMapperRepositoryProvider, Provider<CurrencyCache> currencyCacheProvider, Provider<PaymentPreferences> paymentPreferencesProvider, Provider<TaggedLogger> locationProvider) {
        this.deliveryService = deliveryService;
        this.paymentTypeFilterProvider = paymentTypeFilterProvider;
        this.citySettingsInteractorProvider = citySettingsInteractorProvider;
        this.bankCardsInteractorProvider = bankCardsInteractorProvider;
        this.businessCardsInteractorProvider = businessCardsInteractorProvider;
        this.familyScoreInteractorProvider = familyScoreInteractorProvider;
        this.personalAccountInteractorProvider = personalAccountInteractorProvider;
        this.cardMapperRepositoryProvider = cardMapperRepositoryProvider;
        this.currencyCacheProvider = currencyCacheProvider;
        this.paymentPreferencesProvider = paymentPreferencesProvider;
        this.locationProvider = locationProvider;
    }

    public static DeliveryInteractorFactory create(PaymentsModule deliveryService, Provider<PaymentTypeFilter> paymentTypeFilterProvider, Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<BankCardsInteractor> bankCardsInteractorProvider, Provider<BusinessCardsInteractor> businessCardsInteractorProvider, Provider<FamilyScoreInteractor> familyScoreInteractorProvider, Provider<PersonalAccountInteractor> personalAccountInteractorProvider, Provider<CardMapperRepository> cardMapperRepositoryProvider, Provider<CurrencyCache> currencyCacheProvider, Provider<PaymentPreferences> paymentPreferencesProvider, Provider<TaggedLogger> locationProvider) {
        return new DeliveryInteractorFactory(deliveryService, paymentTypeFilterProvider, citySettingsInteractorProvider, bankCardsInteractorProvider, businessCardsInteractorProvider, familyScoreInteractorProvider, personalAccountInteractorProvider, cardMapperRepositoryProvider, currencyCacheProvider, paymentPreferencesProvider, locationProvider);
    }

    /**
     * Usable directly when all dependencies are already in hand. The ten values are forwarded to
     * the module in the order received; the parameter names differ from their types, so rely on
     * the types when matching arguments. Because every type is distinct, a misplaced argument does
     * not compile.
     */
    public static PaymentsInteractor newInstance(PaymentsModule instance, PaymentTypeFilter paymentTypeFilter, CitySettingsInteractor citySettingsRepository, BankCardsInteractor bankCardsRepository, BusinessCardsInteractor businessCardsRepository, FamilyScoreInteractor familyScoreRepository, PersonalAccountInteractor tripsRepository, CardMapperRepository markupRepository, CurrencyCache paymentConfigRepository, PaymentPreferences locationRepository, TaggedLogger accountUtils) {
        // checkNotNull turns a null return from the module into a NullPointerException here,
        // instead of letting null flow into code that injected a PaymentsInteractor.
        return Preconditions.checkNotNull(instance.provideOperationsInteractor(paymentTypeFilter, citySettingsRepository, bankCardsRepository, businessCardsRepository, familyScoreRepository, tripsRepository, markupRepository, paymentConfigRepository, locationRepository,accountUtils));
    }

    @Override
    public PaymentsInteractor get() {
        // Each provider is called once per get(), in the same order as the newInstance parameters;
        // for example, two get() calls make two calls to every provider.
        return newInstance(deliveryService, paymentTypeFilterProvider.get(), citySettingsInteractorProvider.get(), bankCardsInteractorProvider.get(), businessCardsInteractorProvider.get(), familyScoreInteractorProvider.get(), personalAccountInteractorProvider.get(), cardMapperRepositoryProvider.get(), currencyCacheProvider.get(), paymentPreferencesProvider.get(), locationProvider.get());
    }
}
