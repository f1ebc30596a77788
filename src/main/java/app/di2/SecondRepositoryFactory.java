/*
 * Builds a LogsRepository by passing the crypto-enabled HttpClient and a ServiceSource to
 * NetworkModule.provideSecondRepository. Unlike RequestRepositoryFactory, it depends on the full
 * client, so obtaining it pulls in the NetworkCrypto chain. get resolves both providers each call,
 * and provide throws if the module returns null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.requests.LogsRepository;

import app.settings3.ServiceSource;

import network.httpclient.HttpClient;

public final class SecondRepositoryFactory implements Factory<LogsRepository> {

    private final NetworkModule networkModule;

    private final Provider<HttpClient> httpClient;
    private final Provider<ServiceSource> serviceSource;

    private SecondRepositoryFactory(NetworkModule networkModule, Provider<HttpClient> httpClientProvider, Provider<ServiceSource> serviceSourceProvider) {
        this.networkModule = networkModule;
        this.httpClient = httpClientProvider;
        this.serviceSource = serviceSourceProvider;
    }

    public static SecondRepositoryFactory create(NetworkModule networkModule, Provider<HttpClient> httpClientProvider, Provider<ServiceSource> serviceSourceProvider) {
        return new SecondRepositoryFactory(networkModule, httpClientProvider, serviceSourceProvider);
    }

    public static LogsRepository provide(NetworkModule networkModule, HttpClient httpClient, ServiceSource serviceSource) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideSecondRepository(httpClient, serviceSource));
    }

    @Override
    public LogsRepository get() {
        // The HttpClient is resolved first, and with it NetworkCrypto and the CryptoRepository,
        // before the ServiceSource is fetched.
        return provide(networkModule, httpClient.get(), serviceSource.get());
    }
}
