package repository;

import app.httpclient.HttpClient2;
import settings.ClientSettings;

import uz.d_2;
import uz.i_2;

/**
 * Creates an OrderAccelerationRepository from an HTTP client and client settings.
 */
public final class OrderAccelerationRepositoryFactory implements d_2<OrderAccelerationRepository> {
    private final i_2<HttpClient2> httpClientProvider;
    private final i_2<ClientSettings> clientSettingsProvider;

    private OrderAccelerationRepositoryFactory(i_2<HttpClient2> httpClientProvider, i_2<ClientSettings> clientSettingsProvider) {
        this.httpClientProvider = httpClientProvider;
        this.clientSettingsProvider = clientSettingsProvider;
    }

    public static OrderAccelerationRepositoryFactory create(i_2<HttpClient2> httpClientProvider, i_2<ClientSettings> clientSettingsProvider) {
        return new OrderAccelerationRepositoryFactory(httpClientProvider, clientSettingsProvider);
    }

    public static OrderAccelerationRepository newInstance(HttpClient2 httpClient2, ClientSettings clientSettings) {
        return new OrderAccelerationRepository(httpClient2, clientSettings);
    }

    @Override
    public OrderAccelerationRepository get() {
        // Builds a new repository on every call; sharing an instance is up to the caller that
        // wraps this factory.
        return newInstance(this.httpClientProvider.get(), this.clientSettingsProvider.get());
    }
}
