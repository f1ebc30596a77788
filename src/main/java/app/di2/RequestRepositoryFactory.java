/*
 * Builds the CryptoRepository by passing the SimpleHttpClient and a ServiceSource to
 * NetworkModule.provideRequestRepository. Because the client is the simpler one from
 * ApiClientFactory and not the crypto-enabled HttpClient, this repository can exist before
 * NetworkCrypto, and NetworkCryptoFactory needs that ordering. get resolves both providers on each
 * call and delegates to provide, which throws on null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.requests.CryptoRepository;

import app.settings3.ServiceSource;

import network.httpclient.SimpleHttpClient;

public final class RequestRepositoryFactory implements Factory<CryptoRepository> {

    private final NetworkModule networkModule;
    private final Provider<SimpleHttpClient> simpleHttpClient;
    private final Provider<ServiceSource> serviceSource;

    private RequestRepositoryFactory(NetworkModule networkModule, Provider<SimpleHttpClient> simpleHttpClientProvider, Provider<ServiceSource> serviceSourceProvider) {
        this.networkModule = networkModule;
        this.simpleHttpClient = simpleHttpClientProvider;
        this.serviceSource = serviceSourceProvider;
    }

    public static RequestRepositoryFactory create(NetworkModule networkModule, Provider<SimpleHttpClient> simpleHttpClientProvider, Provider<ServiceSource> serviceSourceProvider) {
        return new RequestRepositoryFactory(networkModule, simpleHttpClientProvider, serviceSourceProvider);

    }

    public static CryptoRepository provide(NetworkModule networkModule, SimpleHttpClient simpleHttpClient, ServiceSource serviceSource) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideRequestRepository(simpleHttpClient, serviceSource));
    }

    @Override
    public CryptoRepository get() {
        // The client is obtained before the service source, and a new repository is requested from
        // the module each time.
        return provide(networkModule, simpleHttpClient.get(), serviceSource.get());
    }
}
