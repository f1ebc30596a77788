/*
 * Creates OrderActionsRepository objects from HttpClient and ClientSettings providers. get() reads
 * the client first, then the settings, and calls newInstance, which constructs directly. No result
 * is kept, so each get() builds a new repository.
 */
package repository;

import network.httpclient.HttpClient;
import settings.ClientSettings;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderActionsRepositoryFactory implements Factory<OrderActionsRepository> {
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<ClientSettings> clientSettingsProvider;

    private OrderActionsRepositoryFactory(Provider<HttpClient> httpClientProvider, Provider<ClientSettings> clientSettingsProvider) {
        this.httpClientProvider = httpClientProvider;
        this.clientSettingsProvider = clientSettingsProvider;
    }

    public static OrderActionsRepositoryFactory create(Provider<HttpClient> httpClientProvider, Provider<ClientSettings> clientSettingsProvider) {
        return new OrderActionsRepositoryFactory(httpClientProvider, clientSettingsProvider);
    }

    /**
     * Provider-free construction path with arguments passed through unchanged.
     */
    public static OrderActionsRepository newInstance(HttpClient httpClient2, ClientSettings clientSettings) {
        return new OrderActionsRepository(httpClient2, clientSettings);
    }

    @Override
    public OrderActionsRepository get() {
        return newInstance(this.httpClientProvider.get(), this.clientSettingsProvider.get());
    }
}
