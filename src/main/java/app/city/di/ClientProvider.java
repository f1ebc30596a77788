package app.city.di;

import app.httpclient.HttpClient2;
import app.requestparams.ClientSettings;
import app.settings.repository.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for SettingsRepository, built by CityModule.provideCallRepository from the HTTP client
 * and client settings.
 */
public final class ClientProvider implements Factory<SettingsRepository> {

    private final CityModule component;
    private final Provider<HttpClient2> configProvider;
    private final Provider<ClientSettings> clientSettingsProvider;

    private ClientProvider(CityModule component, Provider<HttpClient2> configProvider,
            Provider<ClientSettings> clientSettingsProvider) {
        this.component = component;
        this.configProvider = configProvider;
        this.clientSettingsProvider = clientSettingsProvider;
    }

    @Override
    public SettingsRepository get() {
        // Both dependencies are fetched on every call, and nothing is cached by this factory.
        return provide(component, configProvider.get(), clientSettingsProvider.get());
    }

    public static ClientProvider create(CityModule component, Provider<HttpClient2> configProvider,
            Provider<ClientSettings> clientSettingsProvider) {
        return new ClientProvider(component, configProvider, clientSettingsProvider);
    }

    /**
     * The argument order HttpClient2 then ClientSettings matches the module method. The module
     * result passes through Preconditions.checkNotNullFromProvides.
     */
    public static SettingsRepository provide(CityModule instance, HttpClient2 config,
            ClientSettings clientSettings) {
        return Preconditions.checkNotNullFromProvides(instance.provideCallRepository(config, clientSettings));
    }
}
