/*
 * Builds a PromoRepository by constructor call from an HttpClient and a RequestsSpecificParams.
 * get resolves both providers on each call and passes them to the static provide, so every get
 * returns a new repository. No null check is applied because a constructor result is never null.
 */
package app.di.root;

import network.httpclient.HttpClient;
import params.RequestsSpecificParams;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServiceProvider implements Factory<PromoRepository> {

    private final Provider<HttpClient> configProvider;
    private final Provider<RequestsSpecificParams> settingsProvider;

    private ServiceProvider(Provider<HttpClient> configProvider, Provider<RequestsSpecificParams> settingsProvider) {
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public PromoRepository get() {
        return provide(configProvider.get(), settingsProvider.get());
    }

    public static ServiceProvider create(Provider<HttpClient> configProvider,
            Provider<RequestsSpecificParams> settingsProvider) {
        return new ServiceProvider(configProvider, settingsProvider);
    }

    public static PromoRepository provide(HttpClient httpClient, RequestsSpecificParams clientSettings) {
        // The RequestsSpecificParams value arrives under the name clientSettings and is forwarded
        // second.
        return new PromoRepository(httpClient, clientSettings);
    }
}
