package repository;

import app.httpclient.HttpClient2;
import settings.ClientSettings;

import uz.d_2;
import uz.i_2;

/**
 * Creates an OrderActionsRepository from an HTTP client and client settings.
 */
public final class OrderActionsRepositoryFactory implements d_2<OrderActionsRepository> {
    private final i_2<HttpClient2> httpClientProvider;
    private final i_2<ClientSettings> clientSettingsProvider;

    private OrderActionsRepositoryFactory(i_2<HttpClient2> httpClientProvider, i_2<ClientSettings> clientSettingsProvider) {
        this.httpClientProvider = httpClientProvider;
        this.clientSettingsProvider = clientSettingsProvider;
    }

    public static OrderActionsRepositoryFactory create(i_2<HttpClient2> httpClientProvider, i_2<ClientSettings> clientSettingsProvider) {
        return new OrderActionsRepositoryFactory(httpClientProvider, clientSettingsProvider);
    }

    public static OrderActionsRepository newInstance(HttpClient2 httpClient2, ClientSettings clientSettings) {
        return new OrderActionsRepository(httpClient2, clientSettings);
    }

    @Override
    public OrderActionsRepository get() {
        // Builds a new repository on every call; sharing an instance is up to the caller that
        // wraps this factory.
        return newInstance(this.httpClientProvider.get(), this.clientSettingsProvider.get());
    }
}
