package app.di.module

import android.content.Context
import app.city.settings.CityPricingCalculator
import citytime.TimeZoneResolver
import app.configuration.AppConfigurationInteractor
import app.configuration.ZalvoTraInteractor
import app.configuration.CrossZalvoTraInteractor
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

/**
 * Plain factories: every call builds a new instance, so sharing depends on callers passing the
 * same objects.
 */
class AppModule {
    /**
     * Repositories take the extended service source.
     */
    fun provideRepository(networkClient: HttpClient, requestsSpecificParamsExtended: ExtendedServiceSource): SettingsRepository {
        return SettingsRepository(networkClient, requestsSpecificParamsExtended)
    }

    fun provideCrossZalvoTraInteractor(repository: SettingsRepository): CrossZalvoTraInteractor {
        return CrossZalvoTraInteractor(repository)
    }

    /**
     * Needs a CrossZalvoTraInteractor, so that one must be built first.
     */
    fun provideSettingsInteractor(
            repository: SettingsRepository, settingsPrefs: PreferencesStore, logger: Logger,
            crossZalvoTraInteractor: CrossZalvoTraInteractor
    ): ZalvoTraInteractor {
        return ZalvoTraInteractor(repository, settingsPrefs, logger, crossZalvoTraInteractor)
    }

    /**
     * Returns a CityPricingCalculator built on both settings interactors.
     */
    fun provideSettingsCoordinator(
            settingsInteractor: ZalvoTraInteractor,
            crossZalvoTraInteractor: CrossZalvoTraInteractor
    ): CityPricingCalculator {
        return CityPricingCalculator(settingsInteractor, crossZalvoTraInteractor)
    }

    fun provideCallRepositoryExtended(networkClient: HttpClient, requestsSpecificParamsExtended: ExtendedServiceSource): CallRepository {
        return CallRepository(networkClient, requestsSpecificParamsExtended)
    }

    /**
     * Returns a DriverPhoneProvider from the call repository and both settings interactors.
     */
    fun provideCallInteractor(
            settingsInteractor: ZalvoTraInteractor,
            crossZalvoTraInteractor: CrossZalvoTraInteractor,
            callRepository: CallRepository
    ): DriverPhoneProvider {
        return DriverPhoneProvider(settingsInteractor, crossZalvoTraInteractor, callRepository)
    }

    fun provideSettingsPrefs(context: Context): PreferencesStore {
        return PreferencesStore(context)
    }

    /**
     * Returns a TimeZoneResolver built from the city and cross-city settings interactors.
     */
    fun provideCityConfigInteractor(
            zalvoTraInteractor: ZalvoTraInteractor,
            crossZalvoTraInteractor: CrossZalvoTraInteractor
    ): TimeZoneResolver {
        return TimeZoneResolver(zalvoTraInteractor, crossZalvoTraInteractor)
    }

    /**
     * Returns a RestrictedZonesInteractor built on the city settings interactor.
     */
    fun provideZalvoTraInteractor(zalvoTraInteractor: ZalvoTraInteractor, logger: Logger): RestrictedZonesInteractor {
        return RestrictedZonesInteractor(zalvoTraInteractor, logger)
    }

    /**
     * Returns a TruckSettingsInteractor over the settings repository.
     */
    fun provideCityInteractor(repository: SettingsRepository): TruckSettingsInteractor {
        return TruckSettingsInteractor(repository)
    }

    /**
     * Returns an AppConfigurationInteractor; it takes the base ServiceSource, not the extended one
     * the repositories use.
     */
    fun provideCrossCityRequestsInteractor(
            crossZalvoTraInteractor: CrossZalvoTraInteractor,
            requestsSpecificParamsBase: ServiceSource,
            rules: DecorationFilter,
            prefs: PreferencesStore
    ): AppConfigurationInteractor {
        return AppConfigurationInteractor(crossZalvoTraInteractor, requestsSpecificParamsBase, rules, prefs)
    }
}
