package app.delivery

import app.configuration.ZalvoTraInteractor
import context.factory.BankCardPreferences
import app.di.factory.PaymentPreferences
import context.factory.SecretWordPreferences
import app.payment.interactor.BankCardsInteractor
import app.payment.interactor.BusinessCardsInteractor
import app.family.FamilyScoreInteractor
import app.payment.interactor.PaymentsInteractor
import app.family.PersonalAccountInteractor
import app.log.TaggedLogger
import app.loyalty.rewards.PaymentValidator
import app.payment.balance.AccountBalanceRepository
import app.payment.balance.BankCardsRepository
import app.payment.balance.BusinessCardsRepository
import app.payment.balance.CardMapperRepository
import app.payment.balance.FamilyScoreRepository
import app.payment.rules.PaymentTypeFilter
import app.payments.events.PaymentEvents
import app.pricing.currency.CurrencyCache

/**
 * Module providing payment interactors
 */
class PaymentsModule {

    /**
     * Provides local payment event bus
     *
     * @return bus instance
     */
    fun provideInternalPaymentsEvents(): PaymentEvents =
        PaymentEvents()

    /**
     * Provides interactor for managing user's bank cards
     *
     * @param paymentRules payment rules
     * @param repository bank cards repository
     * @param internalPaymentsEvents local event mediator
     * @param prefs bank cards preferences
     * @param zalvoTraInteractor object for retrieving current city settings
     * @return interactor instance
     */
    fun provideBankCardsInteractor(
        paymentRules: PaymentTypeFilter,
        repository: BankCardsRepository,
        internalPaymentsEvents: PaymentEvents,
        prefs: BankCardPreferences,
        zalvoTraInteractor: ZalvoTraInteractor,
    ): BankCardsInteractor =
        BankCardsInteractor(
            paymentRules,
            repository,
            internalPaymentsEvents,
            prefs,
            zalvoTraInteractor,
        )

    /**
     * Provides interactor for managing business cards
     *
     * @param repository business cards repository
     * @param zalvoTraInteractor object for retrieving current city settings
     * @param prefs business cards preferences
     * @return interactor instance
     */
    fun provideBusinessCardsInteractor(
        repository: BusinessCardsRepository,
        zalvoTraInteractor: ZalvoTraInteractor,
        prefs: SecretWordPreferences,
    ): BusinessCardsInteractor =
        BusinessCardsInteractor(
            repository,
            zalvoTraInteractor,
            prefs,
        )

    /**
     * Provides interactor for managing family scores
     *
     * @param repository family scores repository
     * @return interactor instance
     */
    fun provideFamilyScoreInteractor(
        repository: FamilyScoreRepository,
    ): FamilyScoreInteractor =
        FamilyScoreInteractor(
            repository,
        )

    /**
     * Provides interactor for getting complete payment options
     *
     * @param paymentRules payment rules
     * @param zalvoTraInteractor object for retrieving current city settings
     * @param bankCardsInteractor bank cards interactor
     * @param businessCardsInteractor business cards interactor
     * @param familyScoreInteractor family score interactor
     * @param personalAccountInteractor personal account interactor
     * @param paymentsRepository payments repository
     * @param currencyHelper object capable of providing currency entities
     * @param prefs payment preferences
     * @param logger logging services
     * @return interactor instance
     */
    fun provideOperationsInteractor(
        paymentRules: PaymentTypeFilter,
        zalvoTraInteractor: ZalvoTraInteractor,
        bankCardsInteractor: BankCardsInteractor,
        businessCardsInteractor: BusinessCardsInteractor,
        familyScoreInteractor: FamilyScoreInteractor,
        personalAccountInteractor: PersonalAccountInteractor,
        paymentsRepository: CardMapperRepository,
        currencyHelper: CurrencyCache,
        prefs: PaymentPreferences,
        logger: TaggedLogger,
    ): PaymentsInteractor =
        PaymentsInteractor(
            paymentRules = paymentRules,
            zalvoTraInteractor = zalvoTraInteractor,
            bankCardInteractor = bankCardsInteractor,
            businessCardsInteractor = businessCardsInteractor,
            familyScoreInteractor = familyScoreInteractor,
            personalAccountInteractor = personalAccountInteractor,
            paymentsRepository = paymentsRepository,
            currencyHelper = currencyHelper,
            paymentsStorage = prefs,
            logger = logger,
        )

    /**
     * Provides interactor for operations with personal account payment
     *
     * @param repository personal account repository
     * @param zalvoTraInteractor object for retrieving current city settings
     * @param paymentValidator service for payment validation
     * @param internalPaymentsEvents local event mediator
     * @return interactor instance
     */
    fun providePaymentInteractor(
        repository: AccountBalanceRepository,
        zalvoTraInteractor: ZalvoTraInteractor,
        paymentValidator: PaymentValidator,
        internalPaymentsEvents: PaymentEvents,
    ): PersonalAccountInteractor =
        PersonalAccountInteractor(
            repository,
            zalvoTraInteractor,
            paymentValidator,
            internalPaymentsEvents,
        )
}
