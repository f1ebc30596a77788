/*
 * Supplies a CallRepository by calling CityModule.provideCallApi with an HttpClient and a
 * ClientSettings. It takes the same two inputs as ClientProvider but returns a different type
 * through a different module method, and GatewayProvider consumes its result. create keeps the
 * module and the providers, and get resolves both inputs on every call and passes them to the
 * static provide.
 */
package app.city.di;

import network.httpclient.HttpClient;
import app.requestparams.ClientSettings;
import app.settings.repository.CallRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RepositoryProvider implements Factory<CallRepository> {

    private final CityModule component;
    private final Provider<HttpClient> configProvider;
    private final Provider<ClientSettings> clientSettingsProvider;

    private RepositoryProvider(CityModule component, Provider<HttpClient> configProvider,
            Provider<ClientSettings> clientSettingsProvider) {
        this.component = component;
        this.configProvider = configProvider;
        this.clientSettingsProvider = clientSettingsProvider;
    }

    @Override
    public CallRepository get() {
        // Each call repeats both lookups and the module call; no instance is stored.
        return provide(component, configProvider.get(), clientSettingsProvider.get());
    }

    public static RepositoryProvider create(CityModule component, Provider<HttpClient> configProvider,
            Provider<ClientSettings> clientSettingsProvider) {
        return new RepositoryProvider(component, configProvider, clientSettingsProvider);
    }

    /**
     * The HttpClient goes first and ClientSettings second, matching provideCallApi. The module
     * result goes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static CallRepository provide(CityModule instance, HttpClient config, ClientSettings clientSettings) {
        return Preconditions.checkNotNullFromProvides(instance.provideCallApi(config, clientSettings));
    }
}
