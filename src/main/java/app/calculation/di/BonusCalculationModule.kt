/*
 * Wires the order calculation chain by hand without holding state. provideCalculationRepository
 * builds the price request builder, provideBonusesCalculator builds a city-based discount
 * provider, and provideBonusCalculator joins both with a time zone resolver and logger into an
 * OrderCalculationCoordinator. Callers pass the results of the first two into the third.
 */
package app.calculation.di

import app.order.calculation.OrderCalculationCoordinator
import calculation.CalculationInteractor
import app.pricing.request.PriceRequestBuilder as CalculationRepository
import app.log.TaggedLogger as Logger
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.payment.bonuses.CityPaymentDiscountProvider
import app.payment.bonuses.PaymentDiscountProvider
import app.settings3.ServiceSource
import auth.AuthInteractor
import citytime.TimeZoneResolver
import network.httpclient.HttpClient

class BonusCalculationModule() {

    /**
     * Returns the coordinator typed as CalculationInteractor, so callers only see that type.
     */
    fun provideBonusCalculator(
        calculationRepository: CalculationRepository,
        bonusesCalculator: PaymentDiscountProvider,
        timezoneProvider: TimeZoneResolver,
        logger: Logger
    ): CalculationInteractor {
        return OrderCalculationCoordinator(
            calculationRepository = calculationRepository,
            bonusesCalculator = bonusesCalculator,
            timezoneProvider = timezoneProvider,
            logger = logger
        )
    }

    /**
     * CalculationRepository is the alias for PriceRequestBuilder, built here from the HTTP client,
     * the service source and the auth interactor.
     */
    fun provideCalculationRepository(
        networkClient: HttpClient,
        requestsSpecificParams: ServiceSource,
        authInteractor: AuthInteractor
    ): CalculationRepository {
        return CalculationRepository(
            networkClient = networkClient,
            requestsSpecificParams = requestsSpecificParams,
            authInteractor = authInteractor
        )
    }

    /**
     * Discounts draw on both city settings and cross-city settings, passed to the constructor
     * under the names citySettingsInteractor and crossCitySettingsInteractor.
     */
    fun provideBonusesCalculator(
        settingsInteractor: CitySettingsInteractor,
        crossCitySettingsInteractor:  CrossCitySettingsInteractor
    ): PaymentDiscountProvider {
        return CityPaymentDiscountProvider(
            citySettingsInteractor = settingsInteractor,
            crossCitySettingsInteractor = crossCitySettingsInteractor
        )
    }
}
