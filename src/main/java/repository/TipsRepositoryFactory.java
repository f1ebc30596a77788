package repository;

import app.httpclient.HttpClient2;
import settings.RequestsSpecificParams;

import uz.d_2;
import uz.i_2;

/**
 * Creates a TipsRepository from an HTTP client and request parameters.
 */
public final class TipsRepositoryFactory implements d_2<TipsRepository> {
    private final i_2<HttpClient2> httpClientProvider;
    private final i_2<RequestsSpecificParams> requestsSpecificParamsProvider;

    private TipsRepositoryFactory(i_2<HttpClient2> httpClientProvider, i_2<RequestsSpecificParams> requestsSpecificParamsProvider) {
        this.httpClientProvider = httpClientProvider;
        this.requestsSpecificParamsProvider = requestsSpecificParamsProvider;
    }

    public static TipsRepositoryFactory create(i_2<HttpClient2> httpClientProvider, i_2<RequestsSpecificParams> requestsSpecificParamsProvider) {
        return new TipsRepositoryFactory(httpClientProvider, requestsSpecificParamsProvider);
    }

    public static TipsRepository newInstance(HttpClient2 httpClient2, RequestsSpecificParams requestsSpecificParams) {
        return new TipsRepository(httpClient2, requestsSpecificParams);
    }

    @Override
    public TipsRepository get() {
        // Builds a new repository on every call; sharing an instance is up to the caller that
        // wraps this factory.
        return newInstance(this.httpClientProvider.get(), this.requestsSpecificParamsProvider.get());
    }
}
