/*
 * Supplies a TimeZoneResolver for Dagger. Its two inputs have the types that ManagerProvider and
 * ConverterProvider produce, and each is read through its own provider on every get. The static
 * provide also serves callers that already hold both interactors.
 */
package app.city.di;

import citytime.TimeZoneResolver;
import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for TimeZoneResolver, obtained from CityModule.provideCityAnalytics with both
 * settings interactors.
 */
public final class ListenerProvider implements Factory<TimeZoneResolver> {

    private final CityModule component;
    /**
     * Yields the CitySettingsInteractor passed first to provide.
     */
    private final Provider<CitySettingsInteractor> domainManagerProvider;
    /**
     * Yields the CrossCitySettingsInteractor passed second to provide.
     */
    private final Provider<CrossCitySettingsInteractor> converterProvider;

    private ListenerProvider(CityModule component, Provider<CitySettingsInteractor> domainManagerProvider,
            Provider<CrossCitySettingsInteractor> converterProvider) {
        this.component = component;
        this.domainManagerProvider = domainManagerProvider;
        this.converterProvider = converterProvider;
    }

    @Override
    public TimeZoneResolver get() {
        // There is no memoisation: each get re-reads both providers and calls the module again.
        // Whether instances are shared therefore depends on how those providers and the module
        // behave.
        return provide(component, domainManagerProvider.get(), converterProvider.get());
    }

    public static ListenerProvider create(CityModule component,
            Provider<CitySettingsInteractor> domainManagerProvider,
            Provider<CrossCitySettingsInteractor> converterProvider) {
        return new ListenerProvider(component, domainManagerProvider, converterProvider);
    }

    /**
     * The order CitySettingsInteractor then CrossCitySettingsInteractor must match
     * provideCityAnalytics. The result passes through Preconditions.checkNotNullFromProvides.
     */
    public static TimeZoneResolver provide(CityModule instance, CitySettingsInteractor domainManager,
            CrossCitySettingsInteractor converter) {
        return Preconditions.checkNotNullFromProvides(instance.provideCityAnalytics(domainManager, converter));
    }
}
