/*
 * Builds an AppConfigurationInteractor from four inputs: a CrossCitySettingsInteractor, a
 * RequestsSpecificParams, a DecorationFilter and a ClockPrefs. The static create records the
 * module and the four providers. get draws one value from each in constructor order, and provide
 * hands them to the module and null-checks the result. The ClockPrefs input is the type
 * StorageProvider builds from a Context, and the CrossCitySettingsInteractor is the type
 * ConverterProvider builds.
 */
package app.city.di;

import app.clock.prefs.ClockPrefs;
import app.filter.DecorationFilter;
import params.RequestsSpecificParams;
import app.configuration.AppConfigurationInteractor;
import app.configuration.CrossCitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for AppConfigurationInteractor that delegates to CityModule.provideCitySettingsRepository with
 * four dependencies.
 */
public final class InteractorProvider implements Factory<AppConfigurationInteractor> {

    /**
     * Module instance; it receives all four inputs on every get.
     */
    private final CityModule component;
    private final Provider<CrossCitySettingsInteractor> converterProvider;
    /**
     * Supplies the RequestsSpecificParams that provide forwards as its preferences argument.
     */
    private final Provider<RequestsSpecificParams> settingsProvider;
    /**
     * Supplies the DecorationFilter that provide forwards as its session argument.
     */
    private final Provider<DecorationFilter> sessionProvider;
    private final Provider<ClockPrefs> preferenceProvider;

    private InteractorProvider(CityModule component, Provider<CrossCitySettingsInteractor> converterProvider,
            Provider<RequestsSpecificParams> settingsProvider, Provider<DecorationFilter> sessionProvider,
            Provider<ClockPrefs> preferenceProvider) {
        this.component = component;
        this.converterProvider = converterProvider;
        this.settingsProvider = settingsProvider;
        this.sessionProvider = sessionProvider;
        this.preferenceProvider = preferenceProvider;
    }

    @Override
    public AppConfigurationInteractor get() {
        // Each get makes four provider calls, in the same order as provide's parameters. A failure
        // in one stops the rest.
        return provide(component, converterProvider.get(), settingsProvider.get(), sessionProvider.get(),
                preferenceProvider.get());
    }

    public static InteractorProvider create(CityModule component,
            Provider<CrossCitySettingsInteractor> converterProvider,
            Provider<RequestsSpecificParams> settingsProvider, Provider<DecorationFilter> sessionProvider,
            Provider<ClockPrefs> preferenceProvider) {
        return new InteractorProvider(component, converterProvider, settingsProvider, sessionProvider, preferenceProvider);
    }

    public static AppConfigurationInteractor provide(CityModule instance, CrossCitySettingsInteractor converter,
            RequestsSpecificParams preferences, DecorationFilter session, ClockPrefs preferenceManager) {
        // The module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(
                instance.provideCitySettingsRepository(converter, preferences, session, preferenceManager));
    }
}
