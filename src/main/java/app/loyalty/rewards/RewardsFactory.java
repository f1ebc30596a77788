/*
 * Builds PaymentProcessor objects for dagger from five providers: payments, business cards, bank
 * cards, personal account and family score. create only stores the providers. Each get() asks
 * every provider once, in that order, and newInstance passes the five results unchanged to the
 * PaymentProcessor constructor. The result is a new processor per call, with no caching at this
 * level.
 */
package app.loyalty.rewards;

import app.payment.interactor.BankCardsInteractor;
import app.payment.interactor.BusinessCardsInteractor;
import app.family.FamilyScoreInteractor;
import app.payment.interactor.PaymentsInteractor;
import app.family.PersonalAccountInteractor;

public final class RewardsFactory implements dagger.internal.Factory<PaymentProcessor> {
    private final dagger.internal.Provider<PaymentsInteractor> paymentsInteractorProvider;

    private final dagger.internal.Provider<BusinessCardsInteractor> businessCardsInteractorProvider;

    private final dagger.internal.Provider<BankCardsInteractor> bankCardsInteractorProvider;

    private final dagger.internal.Provider<PersonalAccountInteractor> personalAccountInteractorProvider;

    private final dagger.internal.Provider<FamilyScoreInteractor> familyScoreInteractorProvider;

    /**
     * The constructor is private, so instances come only through create. Each provider is kept as
     * given and is not called here, so building the factory resolves none of the payment
     * dependencies.
     */
    private RewardsFactory(dagger.internal.Provider<PaymentsInteractor> paymentsInteractorProvider, dagger.internal.Provider<BusinessCardsInteractor> businessCardsInteractorProvider, dagger.internal.Provider<BankCardsInteractor> bankCardsInteractorProvider, dagger.internal.Provider<PersonalAccountInteractor> personalAccountInteractorProvider, dagger.internal.Provider<FamilyScoreInteractor> familyScoreInteractorProvider) {
        this.paymentsInteractorProvider = paymentsInteractorProvider;
        this.businessCardsInteractorProvider = businessCardsInteractorProvider;
        this.bankCardsInteractorProvider = bankCardsInteractorProvider;
        this.personalAccountInteractorProvider = personalAccountInteractorProvider;
        this.familyScoreInteractorProvider = familyScoreInteractorProvider;
    }

    public static RewardsFactory create(dagger.internal.Provider<PaymentsInteractor> paymentsInteractorProvider, dagger.internal.Provider<BusinessCardsInteractor> businessCardsInteractorProvider, dagger.internal.Provider<BankCardsInteractor> bankCardsInteractorProvider, dagger.internal.Provider<PersonalAccountInteractor> personalAccountInteractorProvider, dagger.internal.Provider<FamilyScoreInteractor> familyScoreInteractorProvider) {
        return new RewardsFactory(paymentsInteractorProvider, businessCardsInteractorProvider, bankCardsInteractorProvider, personalAccountInteractorProvider, familyScoreInteractorProvider);
    }

    /**
     * Parameters map one to one, by position, onto the PaymentProcessor constructor. Keep this
     * list in step with the constructor and with the call in get().
     */
    public static PaymentProcessor newInstance(PaymentsInteractor paymentsInteractor, BusinessCardsInteractor businessCardsInteractor, BankCardsInteractor bankCardsInteractor, PersonalAccountInteractor personalAccountInteractor, FamilyScoreInteractor familyScoreInteractor) {
        return new PaymentProcessor(paymentsInteractor, businessCardsInteractor, bankCardsInteractor, personalAccountInteractor, familyScoreInteractor);
    }

    @Override
    public PaymentProcessor get() {
        // Java evaluates these arguments left to right, so the payments interactor is fetched
        // before the family score interactor. An exception from any provider means no processor is
        // built and later providers are not called.
        return newInstance(paymentsInteractorProvider.get(), businessCardsInteractorProvider.get(), bankCardsInteractorProvider.get(), personalAccountInteractorProvider.get(), familyScoreInteractorProvider.get());
    }
}
