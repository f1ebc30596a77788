/*
 * Builds the city-settings object graph. Each provider method constructs one new instance from the
 * arguments it is given and keeps no state, so whoever calls these methods decides whether
 * instances are shared. SettingsRepository and CallRepository each wrap the HTTP client with
 * ClientSettings. SettingsRepository then feeds CrossCitySettingsInteractor, DomainController and
 * CitySettingsInteractor; CitySettingsInteractor also takes verification and clock prefs and a
 * logger. The two settings interactors in turn feed CallUtils, PriceCalculator and the time-zone
 * resolver, while ConfigCache and AppConfigurationInteractor take one of them.
 */
package app.city.di

import android.content.Context
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.clock.prefs.ClockPrefs
import app.filter.DecorationFilter
import network.httpclient.HttpClient as HttpClient2
import app.log.TaggedLogger
import app.pricing.currency.PriceCalculator
import app.settings.repository.CallRepository
import app.settings.repository.SettingsRepository
import app.settings.utils.CallUtils
import app.configuration.AppConfigurationInteractor
import app.configuration.CitySettingsInteractor
import appconfig.ConfigCache
import app.configuration.CrossCitySettingsInteractor
import appconfig.DomainController
import params.ClientSettings
import params.RequestsSpecificParams
import app.prefs5.UserSettings as VerificationPrefs

class CityModule {

    /**
     * Despite the name, this returns AppConfigurationInteractor, built from cross-city settings, base
     * request params, decoration rules and clock prefs.
     */
    fun provideCitySettingsRepository(
        crossCitySettingsInteractor: CrossCitySettingsInteractor,
        requestsSpecificParamsBase: RequestsSpecificParams,
        rules: DecorationFilter,
        prefs: ClockPrefs
    ): AppConfigurationInteractor {
        return AppConfigurationInteractor(crossCitySettingsInteractor, requestsSpecificParamsBase, rules, prefs)
    }

    /**
     * Builds CallRepository from the same inputs as provideCallRepository; CallUtils below uses it
     * as its call data source.
     */
    fun provideCallApi(networkClient: HttpClient2, requestsSpecificParamsExtended: ClientSettings): CallRepository {
        return CallRepository(networkClient, requestsSpecificParamsExtended)
    }

    fun provideCallInteractor(
        settingsInteractor: CitySettingsInteractor,
        crossCitySettingsInteractor: CrossCitySettingsInteractor,
        callRepository: CallRepository
    ): CallUtils {
        return CallUtils(settingsInteractor, crossCitySettingsInteractor, callRepository)
    }

    /**
     * CitySettingsInteractor needs a CrossCitySettingsInteractor, so the caller must obtain one,
     * for example from provideCrossCitySettingsInteractor, before calling this.
     */
    fun provideSettingsInteractor(
        repository: SettingsRepository,
        authPrefs: VerificationPrefs,
        settingsPrefs: ClockPrefs,
        logger: TaggedLogger,
        crossCitySettingsInteractor: CrossCitySettingsInteractor
    ): CitySettingsInteractor {
        return CitySettingsInteractor(repository, authPrefs, settingsPrefs, logger, crossCitySettingsInteractor)
    }

    /**
     * Needs only SettingsRepository, so it can be built before the other interactors that take it
     * as an argument.
     */
    fun provideCrossCitySettingsInteractor(repository: SettingsRepository): CrossCitySettingsInteractor {
        return CrossCitySettingsInteractor(repository)
    }

    fun provideOrderInteractor(
        settingsInteractor: CitySettingsInteractor,
        crossCitySettingsInteractor: CrossCitySettingsInteractor
    ): PriceCalculator {
        return PriceCalculator(settingsInteractor, crossCitySettingsInteractor)
    }

    fun provideCitySettingsWatcher(
        citySettingsInteractor: CitySettingsInteractor,
        logger: TaggedLogger
    ): ConfigCache {
        return ConfigCache(citySettingsInteractor, logger)
    }

    /**
     * Takes the same two inputs as provideCallApi but yields SettingsRepository, the source for
     * both settings interactors and DomainController.
     */
    fun provideCallRepository(
        networkClient: HttpClient2,
        requestsSpecificParamsExtended: ClientSettings
    ): SettingsRepository {
        return SettingsRepository(networkClient, requestsSpecificParamsExtended)
    }

    /**
     * The same ClockPrefs type is an argument of both AppConfigurationInteractor and
     * CitySettingsInteractor.
     */
    fun provideSettingsPrefs(context: Context): ClockPrefs {
        return ClockPrefs(context)
    }

    fun provideCityAnalytics(
        citySettingsInteractor: CitySettingsInteractor,
        crossCitySettingsInteractor: CrossCitySettingsInteractor
    ): CityTimeZoneProvider {
        return CityTimeZoneProvider(citySettingsInteractor, crossCitySettingsInteractor)
    }

    fun provideCityStateInteractor(repository: SettingsRepository): DomainController {
        return DomainController(repository)
    }
}
