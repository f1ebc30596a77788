/*
 * Creates AnalyticsRepository instances from an HttpClient provider and a RequestsSpecificParams
 * provider. create() keeps the two providers unread. get() asks each provider for a value and
 * passes both to newInstance, which calls the constructor directly. Nothing is cached, so every
 * get() makes a new repository, and whether repositories share a client depends on the providers
 * supplied.
 */
package repository;

import network.httpclient.HttpClient;
import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AnalyticsRepositoryFactory implements Factory<AnalyticsRepository> {
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<RequestsSpecificParams> requestsSpecificParamsProvider;

    private AnalyticsRepositoryFactory(Provider<HttpClient> httpClientProvider, Provider<RequestsSpecificParams> requestsSpecificParamsProvider) {
        this.httpClientProvider = httpClientProvider;
        this.requestsSpecificParamsProvider = requestsSpecificParamsProvider;
    }

    public static AnalyticsRepositoryFactory create(Provider<HttpClient> httpClientProvider, Provider<RequestsSpecificParams> requestsSpecificParamsProvider) {
        return new AnalyticsRepositoryFactory(httpClientProvider, requestsSpecificParamsProvider);
    }

    /**
     * Bypasses providers entirely, and the arguments reach the constructor with no null check.
     */
    public static AnalyticsRepository newInstance(HttpClient httpClient2, RequestsSpecificParams requestsSpecificParams) {
        return new AnalyticsRepository(httpClient2, requestsSpecificParams);
    }

    @Override
    public AnalyticsRepository get() {
        return newInstance(this.httpClientProvider.get(), this.requestsSpecificParamsProvider.get());
    }
}
