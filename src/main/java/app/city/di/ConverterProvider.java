/*
 * Supplies a CrossCitySettingsInteractor by passing one SettingsRepository to
 * CityModule.provideCrossCitySettingsInteractor. create stores the module and the provider, get
 * resolves the repository each time it is called, and the static provide makes the module call and
 * adds a non-null check. GatewayProvider, InteractorProvider, ListenerProvider, ManagerProvider
 * and ProcessorProvider take this interactor type as an input.
 */
package app.city.di;

import app.settings.repository.SettingsRepository;
import app.configuration.CrossCitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ConverterProvider implements Factory<CrossCitySettingsInteractor> {

    private final CityModule component;
    private final Provider<SettingsRepository> clientProvider;

    private ConverterProvider(CityModule component, Provider<SettingsRepository> clientProvider) {
        this.component = component;
        this.clientProvider = clientProvider;
    }

    @Override
    public CrossCitySettingsInteractor get() {
        return provide(component, clientProvider.get());
    }

    public static ConverterProvider create(CityModule component,
            Provider<SettingsRepository> clientProvider) {
        return new ConverterProvider(component, clientProvider);
    }

    public static CrossCitySettingsInteractor provide(CityModule instance, SettingsRepository client) {
        // A null from the module raises a NullPointerException here rather than reaching callers.
        return Preconditions.checkNotNullFromProvides(instance.provideCrossCitySettingsInteractor(client));
    }
}
