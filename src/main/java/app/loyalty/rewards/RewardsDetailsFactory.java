/*
 * Builds PaymentValidator objects for dagger from four providers: a payment type filter, city
 * settings, business cards and family score. create keeps the providers. Each get() reads all four
 * once, in that order, and passes them to newInstance, which constructs a new validator per call.
 */
package app.loyalty.rewards;

import app.payment.interactor.BusinessCardsInteractor;
import app.family.FamilyScoreInteractor;
import app.payment.rules.PaymentTypeFilter;
import app.configuration.CitySettingsInteractor;

public final class RewardsDetailsFactory implements dagger.internal.Factory<PaymentValidator> {
    private final dagger.internal.Provider<PaymentTypeFilter> paymentTypeFilterProvider;

    private final dagger.internal.Provider<CitySettingsInteractor> citySettingsInteractorProvider;

    private final dagger.internal.Provider<BusinessCardsInteractor> businessCardsInteractorProvider;

    private final dagger.internal.Provider<FamilyScoreInteractor> familyScoreInteractorProvider;

    /**
     * The fourth parameter is named familyScoreProvider but is stored in
     * familyScoreInteractorProvider. create uses the same parameter name, so position, not name,
     * decides which field each provider fills.
     */
    private RewardsDetailsFactory(dagger.internal.Provider<PaymentTypeFilter> paymentTypeFilterProvider, dagger.internal.Provider<CitySettingsInteractor> citySettingsInteractorProvider, dagger.internal.Provider<BusinessCardsInteractor> businessCardsInteractorProvider, dagger.internal.Provider<FamilyScoreInteractor> familyScoreProvider) {
        this.paymentTypeFilterProvider = paymentTypeFilterProvider;
        this.citySettingsInteractorProvider = citySettingsInteractorProvider;
        this.businessCardsInteractorProvider = businessCardsInteractorProvider;
        this.familyScoreInteractorProvider = familyScoreProvider;
    }

    public static RewardsDetailsFactory create(dagger.internal.Provider<PaymentTypeFilter> paymentTypeFilterProvider, dagger.internal.Provider<CitySettingsInteractor> citySettingsInteractorProvider, dagger.internal.Provider<BusinessCardsInteractor> businessCardsInteractorProvider, dagger.internal.Provider<FamilyScoreInteractor> familyScoreProvider) {
        return new RewardsDetailsFactory(paymentTypeFilterProvider, citySettingsInteractorProvider, businessCardsInteractorProvider, familyScoreProvider);
    }

    public static PaymentValidator newInstance(PaymentTypeFilter paymentTypeFilter, CitySettingsInteractor citySettingsInteractor, BusinessCardsInteractor businessCardsInteractor, FamilyScoreInteractor familyScoreInteractor) {
        return new PaymentValidator(paymentTypeFilter, citySettingsInteractor, businessCardsInteractor, familyScoreInteractor);
    }

    @Override
    public PaymentValidator get() {
        // Nothing is cached, so two get() calls return two distinct PaymentValidator objects.
        // Their dependencies may still be shared if the providers return the same instances. A
        // provider that throws stops construction before the validator exists.
        return newInstance(paymentTypeFilterProvider.get(), citySettingsInteractorProvider.get(), businessCardsInteractorProvider.get(), familyScoreInteractorProvider.get());
    }
}
