/*
 * Builds the payment interactors by hand, passing each constructor its dependencies by name. The
 * module holds no state, and every call returns a new object. The caller must follow an order:
 * PaymentsInteractor takes the bank-card, business-card, family-score and personal-account
 * interactors as arguments, so those four must exist first. PaymentEvents is built by its own
 * factory so that one instance can be handed to the interactors that take it. The repository
 * aliases in the imports map CardMapperRepository to PaymentsRepository and
 * BusinessCardsRepository to BusinessCardRepository.
 */
package payment.di

import app.city.settings.CurrencyResolver
import app.configuration.CitySettingsInteractor
import app.di.factory.BankCardPreferences
import app.di.factory.PaymentPreferences
import app.di.factory.SecretWordPreferences
import logging.Logger
import app.payment.interactor.BankCardsInteractor
import app.payment.interactor.BusinessCardsInteractor
import app.payment.interactor.FamilyScoreInteractor
import app.payment.interactor.PaymentsInteractor
import app.family.PersonalAccountInteractor
import app.payment.util.PaymentOptions
import app.loyalty.rewards.PaymentValidator
import payment.bankcards.BankCardsRepository
import app.payment.balance.BusinessCardsRepository as BusinessCardRepository
import app.payment.balance.FamilyScoreRepository
import app.payment.balance.CardMapperRepository as PaymentsRepository
import payment.bankcards.PersonalAccountRepository
import payment.events.PaymentEvents

internal class PaymentInteractorsModule {

    /**
     * Each call makes a new PaymentEvents. The bank-card and personal-account interactors share
     * events only when the caller passes both of them the instance from a single call.
     */
    fun createInternalPaymentsEvents(): PaymentEvents = PaymentEvents()

    /**
     * This is the top-level interactor. It combines the four narrower interactors with city
     * settings, currency resolution, payment preferences and logging, and its repository argument
     * is the aliased CardMapperRepository.
     */
    fun createPaymentInteractor(
        paymentRules: PaymentOptions,
        citySettingsInteractor: CitySettingsInteractor,
        bankCardsInteractor: BankCardsInteractor,
        businessCardsInteractor: BusinessCardsInteractor,
        familyScoreInteractor: FamilyScoreInteractor,
        personalAccountInteractor: PersonalAccountInteractor,
        paymentsRepository: PaymentsRepository,
        currencyHelper: CurrencyResolver,
        prefs: PaymentPreferences,
        logger: Logger
    ) = PaymentsInteractor(
        paymentRules = paymentRules,
        citySettingsInteractor = citySettingsInteractor,
        bankCardsInteractor = bankCardsInteractor,
        businessCardsInteractor = businessCardsInteractor,
        familyScoreInteractor = familyScoreInteractor,
        personalAccountInteractor = personalAccountInteractor,
        paymentsRepository = paymentsRepository,
        currencyHelper = currencyHelper,
        prefs = prefs,
        logger = logger
    )

    /**
     * This factory takes the same PaymentEvents parameter as createPersonalAccountInteractor,
     * together with bank-card preferences and city settings.
     */
    fun createBankCardsInteractor(
        paymentRules: PaymentOptions,
        repository: BankCardsRepository,
        internalPaymentsEvents: PaymentEvents,
        prefs: BankCardPreferences,
        citySettingsInteractor: CitySettingsInteractor
    ) = BankCardsInteractor(
        paymentRules = paymentRules,
        repository = repository,
        internalPaymentsEvents = internalPaymentsEvents,
        prefs = prefs,
        citySettingsInteractor = citySettingsInteractor
    )

    /**
     * Business cards use the secret-word preferences rather than the payment or bank-card
     * preferences.
     */
    fun createBusinessCardsInteractor(
        repository: BusinessCardRepository,
        citySettingsInteractor: CitySettingsInteractor,
        prefs: SecretWordPreferences
    ) = BusinessCardsInteractor(
        repository = repository,
        citySettingsInteractor = citySettingsInteractor,
        prefs = prefs
    )

    /**
     * This interactor needs only its repository, with no city settings or events.
     */
    fun createFamilyScoreInteractor(repository: FamilyScoreRepository) =
        FamilyScoreInteractor(repository)

    /**
     * The PaymentValidator passed here is the same kind of validator that
     * PaymentMethodsPresenterImpl uses to filter payment types.
     */
    fun createPersonalAccountInteractor(
        repository: PersonalAccountRepository,
        citySettingsInteractor: CitySettingsInteractor,
        paymentValidator: PaymentValidator,
        internalPaymentsEvents: PaymentEvents
    ) = PersonalAccountInteractor(
        repository = repository,
        citySettingsInteractor = citySettingsInteractor,
        paymentValidator = paymentValidator,
        internalPaymentsEvents = internalPaymentsEvents
    )
}
