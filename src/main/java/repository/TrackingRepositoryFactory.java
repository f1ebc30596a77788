package repository;

import app.httpclient.HttpClient2;
import settings.ClientSettings;
import appconfig.CrossZalvoTraInteractor;

import uz.d_2;
import uz.i_2;

/**
 * Creates a TrackingRepository from an HTTP client, client settings and cross-city settings.
 */
public final class TrackingRepositoryFactory implements d_2<TrackingRepository> {
    private final i_2<HttpClient2> httpClientProvider;
    private final i_2<ClientSettings> clientSettingsProvider;
    private final i_2<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider;

    private TrackingRepositoryFactory(i_2<HttpClient2> httpClientProvider, i_2<ClientSettings> clientSettingsProvider, i_2<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider) {

        this.httpClientProvider = httpClientProvider;
        this.clientSettingsProvider = clientSettingsProvider;
        this.crossZalvoTraInteractorProvider = crossZalvoTraInteractorProvider;
    }

    public static TrackingRepositoryFactory create(i_2<HttpClient2> httpClientProvider, i_2<ClientSettings> clientSettingsProvider, i_2<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider) {

        return new TrackingRepositoryFactory(httpClientProvider, clientSettingsProvider, crossZalvoTraInteractorProvider);
    }

    /**
     * The argument order must match the repository constructor, with cross-city settings last.
     */
    public static TrackingRepository newInstance(HttpClient2 httpClient2, ClientSettings clientSettings, CrossZalvoTraInteractor crossZalvoTraInteractor) {

        return new TrackingRepository(httpClient2, clientSettings, crossZalvoTraInteractor);
    }

    @Override
    public TrackingRepository get() {
        // Reads all three providers on each call, so every get() returns a new repository.
        return newInstance(httpClientProvider.get(), clientSettingsProvider.get(), crossZalvoTraInteractorProvider.get());
    }
}
