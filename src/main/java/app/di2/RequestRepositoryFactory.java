package app.di2;

import c00.d_2;
import c00.h_2;
import c00.i_2;

import app.requests.CryptoRepository;

import app.settings3.ServiceSource;

import network.httpclient.SimpleHttpClient;

/**
 * CryptoRepository is built on SimpleHttpClient rather than HttpClient. HttpClient needs
 * NetworkCrypto, and NetworkCrypto needs CryptoRepository, so using HttpClient here would close a
 * dependency cycle.
 */
public final class RequestRepositoryFactory implements d_2<CryptoRepository> {

    private final NetworkModule networkModule;
    private final i_2<SimpleHttpClient> simpleHttpClient;
    private final i_2<ServiceSource> serviceSource;

    private RequestRepositoryFactory(NetworkModule networkModule, i_2<SimpleHttpClient> simpleHttpClientProvider, i_2<ServiceSource> serviceSourceProvider) {
        this.networkModule = networkModule;
        this.simpleHttpClient = simpleHttpClientProvider;
        this.serviceSource = serviceSourceProvider;
    }

    public static RequestRepositoryFactory create(NetworkModule networkModule, i_2<SimpleHttpClient> simpleHttpClientProvider, i_2<ServiceSource> serviceSourceProvider) {
        return new RequestRepositoryFactory(networkModule, simpleHttpClientProvider, serviceSourceProvider);

    }

    public static CryptoRepository provide(NetworkModule networkModule, SimpleHttpClient simpleHttpClient, ServiceSource serviceSource) {
        return h_2.e(networkModule.provideRequestRepository(simpleHttpClient, serviceSource));
    }

    @Override
    public CryptoRepository get() {
        // Both providers are resolved on each call before NetworkModule builds the repository.
        return provide(networkModule, simpleHttpClient.get(), serviceSource.get());
    }
}
