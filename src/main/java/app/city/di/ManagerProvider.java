/*
 * Supplies the CitySettingsInteractor that GatewayProvider, HelperProvider, ListenerProvider and
 * ProcessorProvider take as input, built by CityModule.provideSettingsInteractor from five inputs.
 * The inputs are a SettingsRepository, a UserSettings, a ClockPrefs, a TaggedLogger and a
 * CrossCitySettingsInteractor. create stores a provider for each input, get resolves them in that
 * order, and provide forwards them and null-checks the result.
 */
package app.city.di;

import app.clock.prefs.ClockPrefs;
import app.log.TaggedLogger;
import app.settings.repository.SettingsRepository;
import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;
import app.prefs5.UserSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ManagerProvider implements Factory<CitySettingsInteractor> {

    private final CityModule component;
    /**
     * Yields the SettingsRepository, the type ClientProvider produces, for provide's first slot.
     */
    private final Provider<SettingsRepository> clientProvider;
    /**
     * Supplies UserSettings; provide receives it in its second slot.
     */
    private final Provider<UserSettings> clockProvider;
    /**
     * Supplies ClockPrefs, the type StorageProvider builds, for provide's third slot.
     */
    private final Provider<ClockPrefs> preferenceProvider;
    private final Provider<TaggedLogger> loggerProvider;
    private final Provider<CrossCitySettingsInteractor> converterProvider;

    private ManagerProvider(CityModule component, Provider<SettingsRepository> clientProvider,
            Provider<UserSettings> clockProvider, Provider<ClockPrefs> preferenceProvider,
            Provider<TaggedLogger> loggerProvider, Provider<CrossCitySettingsInteractor> converterProvider) {
        this.component = component;
        this.clientProvider = clientProvider;
        this.clockProvider = clockProvider;
        this.preferenceProvider = preferenceProvider;
        this.loggerProvider = loggerProvider;
        this.converterProvider = converterProvider;
    }

    @Override
    public CitySettingsInteractor get() {
        // Each call makes five lookups in parameter order and retains nothing afterward.
        return provide(component, clientProvider.get(), clockProvider.get(), preferenceProvider.get(),
                loggerProvider.get(), converterProvider.get());
    }

    public static ManagerProvider create(CityModule component,
            Provider<SettingsRepository> clientProvider, Provider<UserSettings> clockProvider,
            Provider<ClockPrefs> preferenceProvider, Provider<TaggedLogger> loggerProvider,
            Provider<CrossCitySettingsInteractor> converterProvider) {
        return new ManagerProvider(component, clientProvider, clockProvider, preferenceProvider,
                loggerProvider, converterProvider);
    }

    /**
     * UserSettings is passed in the slot named clock, and ClockPrefs in the slot named
     * preferenceManager. These are matched by type and position, not by name. The result passes
     * through Preconditions.checkNotNullFromProvides.
     */
    public static CitySettingsInteractor provide(CityModule instance, SettingsRepository client,
            UserSettings clock, ClockPrefs preferenceManager, TaggedLogger logger,
            CrossCitySettingsInteractor converter) {
        return Preconditions.checkNotNullFromProvides(
                instance.provideSettingsInteractor(client, clock, preferenceManager, logger, converter));
    }
}
