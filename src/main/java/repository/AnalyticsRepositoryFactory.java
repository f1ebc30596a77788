package repository;

import app.httpclient.HttpClient2;
import settings.RequestsSpecificParams;

import uz.d_2;
import uz.i_2;

/**
 * Creates an AnalyticsRepository from an HTTP client and request parameters.
 */
public final class AnalyticsRepositoryFactory implements d_2<AnalyticsRepository> {
    private final i_2<HttpClient2> httpClientProvider;
    private final i_2<RequestsSpecificParams> requestsSpecificParamsProvider;

    private AnalyticsRepositoryFactory(i_2<HttpClient2> httpClientProvider, i_2<RequestsSpecificParams> requestsSpecificParamsProvider) {
        this.httpClientProvider = httpClientProvider;
        this.requestsSpecificParamsProvider = requestsSpecificParamsProvider;
    }

    public static AnalyticsRepositoryFactory create(i_2<HttpClient2> httpClientProvider, i_2<RequestsSpecificParams> requestsSpecificParamsProvider) {
        return new AnalyticsRepositoryFactory(httpClientProvider, requestsSpecificParamsProvider);
    }

    public static AnalyticsRepository newInstance(HttpClient2 httpClient2, RequestsSpecificParams requestsSpecificParams) {
        return new AnalyticsRepository(httpClient2, requestsSpecificParams);
    }

    @Override
    public AnalyticsRepository get() {
        // Builds a new repository on every call; sharing an instance is up to the caller that
        // wraps this factory.
        return newInstance(this.httpClientProvider.get(), this.requestsSpecificParamsProvider.get());
    }
}
