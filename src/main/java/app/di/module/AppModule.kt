/*
 * Builds the settings, call, pricing and zone objects by hand from a network client, service
 * sources, preferences, a logger and a decoration filter. SettingsRepository is the root: the
 * cross-city interactor and the truck interactor wrap it, and the city settings interactor
 * combines it with preferences, logger and the cross-city interactor. Most other objects here are
 * built from those two interactors. Each method builds a new instance on every call and caches
 * nothing. Objects end up shared only if the caller passes the same instance into several methods.
 */
package app.di.module

import android.content.Context
import app.city.settings.CityPricingCalculator
import citytime.TimeZoneResolver
import app.configuration.AppConfigurationInteractor
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.configuration.RestrictedZonesInteractor
import app.configuration.TruckSettingsInteractor
import app.data.repository.CallRepository
import app.data.repository.SettingsRepository
import app.decoration.DecorationFilter
import app.driverphone.DriverPhoneProvider
import logging.Logger
import app.settings3.ExtendedServiceSource
import app.settings3.ServiceSource
import network.httpclient.HttpClient
import settings.PreferencesStore

class AppModule {
    /**
     * Pairs the HTTP client with the extended service source. provideCallRepositoryExtended takes
     * the same two arguments for call data.
     */
    fun provideRepository(networkClient: HttpClient, requestsSpecificParamsExtended: ExtendedServiceSource): SettingsRepository {
        return SettingsRepository(networkClient, requestsSpecificParamsExtended)
    }

    fun provideCrossCitySettingsInteractor(repository: SettingsRepository): CrossCitySettingsInteractor {
        return CrossCitySettingsInteractor(repository)
    }

    /**
     * Needs a cross-city interactor built on the same repository. Pass one instance here and to
     * the methods below, or they will work on separate copies.
     */
    fun provideSettingsInteractor(
            repository: SettingsRepository, settingsPrefs: PreferencesStore, logger: Logger,
            crossCitySettingsInteractor: CrossCitySettingsInteractor
    ): CitySettingsInteractor {
        return CitySettingsInteractor(repository, settingsPrefs, logger, crossCitySettingsInteractor)
    }

    /**
     * Despite the method name, this returns a CityPricingCalculator that reads both city-level and
     * cross-city settings.
     */
    fun provideSettingsCoordinator(
            settingsInteractor: CitySettingsInteractor,
            crossCitySettingsInteractor: CrossCitySettingsInteractor
    ): CityPricingCalculator {
        return CityPricingCalculator(settingsInteractor, crossCitySettingsInteractor)
    }

    fun provideCallRepositoryExtended(networkClient: HttpClient, requestsSpecificParamsExtended: ExtendedServiceSource): CallRepository {
        return CallRepository(networkClient, requestsSpecificParamsExtended)
    }

    /**
     * Returns a DriverPhoneProvider that combines both settings interactors with the call
     * repository from provideCallRepositoryExtended.
     */
    fun provideCallInteractor(
            settingsInteractor: CitySettingsInteractor,
            crossCitySettingsInteractor: CrossCitySettingsInteractor,
            callRepository: CallRepository
    ): DriverPhoneProvider {
        return DriverPhoneProvider(settingsInteractor, crossCitySettingsInteractor, callRepository)
    }

    /**
     * Every call creates a new PreferencesStore on the given Context.
     */
    fun provideSettingsPrefs(context: Context): PreferencesStore {
        return PreferencesStore(context)
    }

    /**
     * Returns a TimeZoneResolver fed by the city and cross-city settings interactors.
     */
    fun provideCityConfigInteractor(
            citySettingsInteractor: CitySettingsInteractor,
            crossCitySettingsInteractor: CrossCitySettingsInteractor
    ): TimeZoneResolver {
        return TimeZoneResolver(citySettingsInteractor, crossCitySettingsInteractor)
    }

    fun provideRestrictedZonesInteractor(citySettingsInteractor: CitySettingsInteractor, logger: Logger): RestrictedZonesInteractor {
        return RestrictedZonesInteractor(citySettingsInteractor, logger)
    }

    fun provideCityInteractor(repository: SettingsRepository): TruckSettingsInteractor {
        return TruckSettingsInteractor(repository)
    }

    /**
     * Uses the base ServiceSource rather than the extended one, and adds the decoration filter and
     * preferences.
     */
    fun provideCrossCityRequestsInteractor(
            crossCitySettingsInteractor: CrossCitySettingsInteractor,
            requestsSpecificParamsBase: ServiceSource,
            rules: DecorationFilter,
            prefs: PreferencesStore
    ): AppConfigurationInteractor {
        return AppConfigurationInteractor(crossCitySettingsInteractor, requestsSpecificParamsBase, rules, prefs)
    }
}
