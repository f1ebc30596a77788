/*
 * Dagger module that wires the order-calculation chain. A PriceRequestBuilder is built from the
 * HTTP client, request-specific params and user settings, and a DiscountCalculator is bound to a
 * PaymentDiscountCalculator fed by the city and cross-city settings interactors. Both then go,
 * with the time zone resolver and a logger, into OrderCalculationCoordinator. None of the methods
 * carries a scope annotation, so Dagger calls each one anew for every injection request.
 */
package app.calculation.di

import app.bonus.DiscountCalculator
import app.bonus.PaymentDiscountCalculator
import citytime.TimeZoneResolver as CityTimeZoneProvider
import network.httpclient.HttpClient as HttpClient2
import app.log.TaggedLogger
import app.order.calculation.OrderCalculationCoordinator
import app.pricing.request.PriceRequestBuilder
import params.RequestsSpecificParams
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import dagger.Module
import dagger.Provides
import app.prefs5.UserSettings as VerificationPrefs

@Module
class CalculationModule {

    /**
     * Builds the coordinator from the builder and discount calculator made by the two methods
     * below, so the whole chain comes from this module.
     */
    @Provides
    fun provideCalculator(
        calculationRepository: PriceRequestBuilder,
        bonusesCalculator: DiscountCalculator,
        timezoneProvider: CityTimeZoneProvider,
        logger: TaggedLogger
    ): OrderCalculationCoordinator =
        OrderCalculationCoordinator(
            calculationRepository,
            bonusesCalculator,
            timezoneProvider,
            logger,
        )

    /**
     * Dagger supplies the HttpClient2 and VerificationPrefs aliases here, so it binds whatever
     * those imports name.
     */
    @Provides
    fun provideCalculationRepository(
        networkClient: HttpClient2,
        requestsSpecificParams: RequestsSpecificParams,
        authPrefs: VerificationPrefs
    ): PriceRequestBuilder = PriceRequestBuilder(networkClient, requestsSpecificParams, authPrefs)

    /**
     * Binds the DiscountCalculator interface to the payment-based implementation.
     */
    @Provides
    fun provideBonusesCalculator(
        settingsInteractor: CitySettingsInteractor,
        crossCitySettingsInteractor: CrossCitySettingsInteractor,
    ): DiscountCalculator = PaymentDiscountCalculator(settingsInteractor, crossCitySettingsInteractor)
}
