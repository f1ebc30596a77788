/*
 * Supplies a SettingsRepository by calling CityModule.provideCallRepository with an HttpClient and
 * a ClientSettings. create stores the module and the two dependency providers. get pulls one value
 * from each provider and hands them to the static provide, which callers can also use directly
 * when they already hold both values. Nothing is cached here, so every get repeats the provider
 * lookups and the module call.
 */
package app.city.di;

import network.httpclient.HttpClient;
import app.requestparams.ClientSettings;
import app.settings.repository.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ClientProvider implements Factory<SettingsRepository> {

    /**
     * Module instance whose provideCallRepository builds the result; it is fixed at construction.
     */
    private final CityModule component;
    private final Provider<HttpClient> configProvider;
    private final Provider<ClientSettings> clientSettingsProvider;

    private ClientProvider(CityModule component, Provider<HttpClient> configProvider,
            Provider<ClientSettings> clientSettingsProvider) {
        this.component = component;
        this.configProvider = configProvider;
        this.clientSettingsProvider = clientSettingsProvider;
    }

    @Override
    public SettingsRepository get() {
        // The provider lookups run in argument order, HttpClient first, before the module is
        // called.
        return provide(component, configProvider.get(), clientSettingsProvider.get());
    }

    public static ClientProvider create(CityModule component, Provider<HttpClient> configProvider,
            Provider<ClientSettings> clientSettingsProvider) {
        return new ClientProvider(component, configProvider, clientSettingsProvider);
    }

    /**
     * The argument order HttpClient then ClientSettings matches the module method. The module
     * result passes through Preconditions.checkNotNullFromProvides.
     */
    public static SettingsRepository provide(CityModule instance, HttpClient config,
            ClientSettings clientSettings) {
        return Preconditions.checkNotNullFromProvides(instance.provideCallRepository(config, clientSettings));
    }
}
