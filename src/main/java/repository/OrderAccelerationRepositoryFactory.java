/*
 * Creates OrderAccelerationRepository objects from an HttpClient provider and a ClientSettings
 * provider. create() stores both providers, and get() reads them and builds through newInstance.
 * Each get() returns a new repository because this factory keeps no result.
 */
package repository;

import network.httpclient.HttpClient;
import settings.ClientSettings;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderAccelerationRepositoryFactory implements Factory<OrderAccelerationRepository> {
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<ClientSettings> clientSettingsProvider;

    private OrderAccelerationRepositoryFactory(Provider<HttpClient> httpClientProvider, Provider<ClientSettings> clientSettingsProvider) {
        this.httpClientProvider = httpClientProvider;
        this.clientSettingsProvider = clientSettingsProvider;
    }

    public static OrderAccelerationRepositoryFactory create(Provider<HttpClient> httpClientProvider, Provider<ClientSettings> clientSettingsProvider) {
        return new OrderAccelerationRepositoryFactory(httpClientProvider, clientSettingsProvider);
    }

    /**
     * Skips providers and forwards both values straight to the constructor.
     */
    public static OrderAccelerationRepository newInstance(HttpClient httpClient2, ClientSettings clientSettings) {
        return new OrderAccelerationRepository(httpClient2, clientSettings);
    }

    @Override
    public OrderAccelerationRepository get() {
        return newInstance(this.httpClientProvider.get(), this.clientSettingsProvider.get());
    }
}
