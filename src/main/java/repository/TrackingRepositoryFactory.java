/*
 * Builds TrackingRepository objects from three providers: HTTP client, client settings and
 * cross-city settings. The static create() only stores the providers. get() resolves all three and
 * passes the values to newInstance, which calls the constructor directly. No instance is retained,
 * so each get() returns a new repository, while shared dependencies are up to the providers
 * supplied.
 */
package repository;

import network.httpclient.HttpClient;
import settings.ClientSettings;
import app.configuration.CrossCitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TrackingRepositoryFactory implements Factory<TrackingRepository> {
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<ClientSettings> clientSettingsProvider;
    private final Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider;

    private TrackingRepositoryFactory(Provider<HttpClient> httpClientProvider, Provider<ClientSettings> clientSettingsProvider, Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider) {

        this.httpClientProvider = httpClientProvider;
        this.clientSettingsProvider = clientSettingsProvider;
        this.crossCitySettingsInteractorProvider = crossCitySettingsInteractorProvider;
    }

    public static TrackingRepositoryFactory create(Provider<HttpClient> httpClientProvider, Provider<ClientSettings> clientSettingsProvider, Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider) {

        return new TrackingRepositoryFactory(httpClientProvider, clientSettingsProvider, crossCitySettingsInteractorProvider);
    }

    /**
     * Usable without providers. Values reach the constructor in the order given, unchecked.
     */
    public static TrackingRepository newInstance(HttpClient httpClient2, ClientSettings clientSettings, CrossCitySettingsInteractor crossCitySettingsInteractor) {

        return new TrackingRepository(httpClient2, clientSettings, crossCitySettingsInteractor);
    }

    @Override
    public TrackingRepository get() {
        // Resolves client, then settings, then cross-city settings. If a provider throws, the ones
        // after it are never read.
        return newInstance(httpClientProvider.get(), clientSettingsProvider.get(), crossCitySettingsInteractorProvider.get());
    }
}
