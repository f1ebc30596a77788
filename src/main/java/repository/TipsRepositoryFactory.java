/*
 * Creates TipsRepository objects from HttpClient and RequestsSpecificParams providers. create()
 * stores both providers unread. get() fetches a value from each and builds the repository through
 * newInstance. This factory caches nothing, so each get() returns a new instance.
 */
package repository;

import network.httpclient.HttpClient;
import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TipsRepositoryFactory implements Factory<TipsRepository> {
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<RequestsSpecificParams> requestsSpecificParamsProvider;

    private TipsRepositoryFactory(Provider<HttpClient> httpClientProvider, Provider<RequestsSpecificParams> requestsSpecificParamsProvider) {
        this.httpClientProvider = httpClientProvider;
        this.requestsSpecificParamsProvider = requestsSpecificParamsProvider;
    }

    public static TipsRepositoryFactory create(Provider<HttpClient> httpClientProvider, Provider<RequestsSpecificParams> requestsSpecificParamsProvider) {
        return new TipsRepositoryFactory(httpClientProvider, requestsSpecificParamsProvider);
    }

    /**
     * Direct construction path that forwards both arguments unchanged.
     */
    public static TipsRepository newInstance(HttpClient httpClient2, RequestsSpecificParams requestsSpecificParams) {
        return new TipsRepository(httpClient2, requestsSpecificParams);
    }

    @Override
    public TipsRepository get() {
        return newInstance(this.httpClientProvider.get(), this.requestsSpecificParamsProvider.get());
    }
}
