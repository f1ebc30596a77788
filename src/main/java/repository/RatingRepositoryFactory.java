package repository;

import app.httpclient.HttpClient2;
import app.blacklist.UserSettings;
import settings.ClientSettings;

import uz.d_2;
import uz.i_2;

/**
 * Creates a RatingRepository from an HTTP client, user settings and client settings.
 */
public final class RatingRepositoryFactory implements d_2<RatingRepository> {
    private final i_2<HttpClient2> httpClientProvider;
    private final i_2<UserSettings> userSettingsProvider;
    private final i_2<ClientSettings> clientSettingsProvider;

    private RatingRepositoryFactory(i_2<HttpClient2> httpClientProvider, i_2<UserSettings> userSettingsProvider, i_2<ClientSettings> clientSettingsProvider) {

        this.httpClientProvider = httpClientProvider;
        this.userSettingsProvider = userSettingsProvider;
        this.clientSettingsProvider = clientSettingsProvider;
    }

    public static RatingRepositoryFactory create(i_2<HttpClient2> httpClientProvider, i_2<UserSettings> userSettingsProvider, i_2<ClientSettings> clientSettingsProvider) {
        return new RatingRepositoryFactory(httpClientProvider, userSettingsProvider, clientSettingsProvider);
    }

    /**
     * The argument order is client, then user settings, then client settings, matching the
     * repository constructor.
     */
    public static RatingRepository newInstance(HttpClient2 httpClient2, UserSettings userSettings, ClientSettings clientSettings) {

        return new RatingRepository(httpClient2, userSettings, clientSettings);
    }

    @Override
    public RatingRepository get() {
        // Reads all three providers on each call and builds a fresh repository.
        return newInstance(httpClientProvider.get(), userSettingsProvider.get(), clientSettingsProvider.get());
    }
}
