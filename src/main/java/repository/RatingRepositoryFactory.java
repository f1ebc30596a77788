/*
 * Builds RatingRepository objects from three providers: HTTP client, user settings and client
 * settings. create() only records the providers. get() reads them and hands the values to
 * newInstance, which calls the constructor. Nothing is cached, so repeated get() calls give
 * separate repositories that may still share dependencies if the providers return shared objects.
 */
package repository;

import network.httpclient.HttpClient;
import app.blacklist.UserSettings;
import settings.ClientSettings;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RatingRepositoryFactory implements Factory<RatingRepository> {
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<UserSettings> userSettingsProvider;
    private final Provider<ClientSettings> clientSettingsProvider;

    private RatingRepositoryFactory(Provider<HttpClient> httpClientProvider, Provider<UserSettings> userSettingsProvider, Provider<ClientSettings> clientSettingsProvider) {

        this.httpClientProvider = httpClientProvider;
        this.userSettingsProvider = userSettingsProvider;
        this.clientSettingsProvider = clientSettingsProvider;
    }

    public static RatingRepositoryFactory create(Provider<HttpClient> httpClientProvider, Provider<UserSettings> userSettingsProvider, Provider<ClientSettings> clientSettingsProvider) {
        return new RatingRepositoryFactory(httpClientProvider, userSettingsProvider, clientSettingsProvider);
    }

    /**
     * Constructs directly from resolved values, without providers or null checks.
     */
    public static RatingRepository newInstance(HttpClient httpClient2, UserSettings userSettings, ClientSettings clientSettings) {

        return new RatingRepository(httpClient2, userSettings, clientSettings);
    }

    @Override
    public RatingRepository get() {
        // Reads the providers in constructor order: client, then user settings, then client
        // settings.
        return newInstance(httpClientProvider.get(), userSettingsProvider.get(), clientSettingsProvider.get());
    }
}
