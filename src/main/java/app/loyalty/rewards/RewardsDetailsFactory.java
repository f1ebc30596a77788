package app.loyalty.rewards;

import app.family.BusinessCardsInteractor;
import app.family.FamilyScoreInteractor;
import app.payment.rules.PaymentTypeFilter;
import appconfig.ZalvoTraInteractor;

/**
 * Builds a PaymentValidator from four providers; no instance is cached, each get() constructs a
 * new validator.
 */
public final class RewardsDetailsFactory implements uz.Factory<PaymentValidator> {
    private final uz.Provider<PaymentTypeFilter> paymentTypeFilterProvider;

    private final uz.Provider<ZalvoTraInteractor> zalvoTraInteractorProvider;

    private final uz.Provider<BusinessCardsInteractor> businessCardsInteractorProvider;

    private final uz.Provider<FamilyScoreInteractor> familyScoreInteractorProvider;

    /**
     * The last parameter is named familyScoreProvider but is stored in
     * familyScoreInteractorProvider.
     */
    private RewardsDetailsFactory(uz.Provider<PaymentTypeFilter> paymentTypeFilterProvider, uz.Provider<ZalvoTraInteractor> zalvoTraInteractorProvider, uz.Provider<BusinessCardsInteractor> businessCardsInteractorProvider, uz.Provider<FamilyScoreInteractor> familyScoreProvider) {
        this.paymentTypeFilterProvider = paymentTypeFilterProvider;
        this.zalvoTraInteractorProvider = zalvoTraInteractorProvider;
        this.businessCardsInteractorProvider = businessCardsInteractorProvider;
        this.familyScoreInteractorProvider = familyScoreProvider;
    }

    public static RewardsDetailsFactory create(uz.Provider<PaymentTypeFilter> paymentTypeFilterProvider, uz.Provider<ZalvoTraInteractor> zalvoTraInteractorProvider, uz.Provider<BusinessCardsInteractor> businessCardsInteractorProvider, uz.Provider<FamilyScoreInteractor> familyScoreProvider) {
        return new RewardsDetailsFactory(paymentTypeFilterProvider, zalvoTraInteractorProvider, businessCardsInteractorProvider, familyScoreProvider);
    }

    /**
     * Argument order must follow the PaymentValidator constructor; all four types differ, so a
     * mismatch fails to compile.
     */
    public static PaymentValidator newInstance(PaymentTypeFilter paymentTypeFilter, ZalvoTraInteractor zalvoTraInteractor, BusinessCardsInteractor businessCardsInteractor, FamilyScoreInteractor familyScoreInteractor) {
        return new PaymentValidator(paymentTypeFilter, zalvoTraInteractor, businessCardsInteractor, familyScoreInteractor);
    }

    /**
     * Each get() resolves the four providers afresh, in the order they are passed.
     */
    @Override
    public PaymentValidator get() {
        return newInstance(paymentTypeFilterProvider.get(), zalvoTraInteractorProvider.get(), businessCardsInteractorProvider.get(), familyScoreInteractorProvider.get());
    }
}
