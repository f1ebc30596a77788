package app.delivery

import app.configuration.CitySettingsInteractor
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
     * @param citySettingsInteractor object for retrieving current city settings
     * @return interactor instance
     */
    fun provideBankCardsInteractor(
        paymentRules: PaymentTypeFilter,
        repository: BankCardsRepository,
        internalPaymentsEvents: PaymentEvents,
        prefs: BankCardPreferences,
        citySettingsInteractor: CitySettingsInteractor,
    ): BankCardsInteractor =
        BankCardsInteractor(
            paymentRules,
            repository,
            internalPaymentsEvents,
            prefs,
            citySettingsInteractor,
        )

    /**
     * Provides interactor for managing business cards
     *
     * @param repository business cards repository
     * @param citySettingsInteractor object for retrieving current city settings
     * @param prefs business cards preferences
     * @return interactor instance
     */
    fun provideBusinessCardsInteractor(
        repository: BusinessCardsRepository,
        citySettingsInteractor: CitySettingsInteractor,
        prefs: SecretWordPreferences,
    ): BusinessCardsInteractor =
        BusinessCardsInteractor(
            repository,
            citySettingsInteractor,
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
     * @param citySettingsInteractor object for retrieving current city settings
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
        citySettingsInteractor: CitySettingsInteractor,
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
            citySettingsInteractor = citySettingsInteractor,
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
     * @param citySettingsInteractor object for retrieving current city settings
     * @param paymentValidator service for payment validation
     * @param internalPaymentsEvents local event mediator
     * @return interactor instance
     */
    fun providePaymentInteractor(
        repository: AccountBalanceRepository,
        citySettingsInteractor: CitySettingsInteractor,
        paymentValidator: PaymentValidator,
        internalPaymentsEvents: PaymentEvents,
    ): PersonalAccountInteractor =
        PersonalAccountInteractor(
            repository,
            citySettingsInteractor,
            paymentValidator,
            internalPaymentsEvents,
        )
}
