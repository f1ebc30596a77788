package repository;

import network.httpclient.HttpClient;
import settings.ClientSettings;
import app.configuration.CrossZalvoTraInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Creates a TrackingRepository from an HTTP client, client settings and cross-city settings.
 */
public final class TrackingRepositoryFactory implements Factory<TrackingRepository> {
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<ClientSettings> clientSettingsProvider;
    private final Provider<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider;

    private TrackingRepositoryFactory(Provider<HttpClient> httpClientProvider, Provider<ClientSettings> clientSettingsProvider, Provider<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider) {

        this.httpClientProvider = httpClientProvider;
        this.clientSettingsProvider = clientSettingsProvider;
        this.crossZalvoTraInteractorProvider = crossZalvoTraInteractorProvider;
    }

    public static TrackingRepositoryFactory create(Provider<HttpClient> httpClientProvider, Provider<ClientSettings> clientSettingsProvider, Provider<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider) {

        return new TrackingRepositoryFactory(httpClientProvider, clientSettingsProvider, crossZalvoTraInteractorProvider);
    }

    /**
     * The argument order must match the repository constructor, with cross-city settings last.
     */
    public static TrackingRepository newInstance(HttpClient httpClient2, ClientSettings clientSettings, CrossZalvoTraInteractor crossZalvoTraInteractor) {

        return new TrackingRepository(httpClient2, clientSettings, crossZalvoTraInteractor);
    }

    @Override
    public TrackingRepository get() {
        // Reads all three providers on each call, so every get() returns a new repository.
        return newInstance(httpClientProvider.get(), clientSettingsProvider.get(), crossZalvoTraInteractorProvider.get());
    }
}
