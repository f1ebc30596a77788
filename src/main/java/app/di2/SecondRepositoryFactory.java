package app.di2;

import c00.d_2;
import c00.h_2;
import c00.i_2;

import app.requests.LogsRepository;

import app.settings3.ServiceSource;

import network.httpclient.HttpClient;

/**
 * LogsRepository uses the full HttpClient. Building it therefore resolves the whole crypto chain
 * first: CryptoRepository, then NetworkCrypto, then HttpClient.
 */
public final class SecondRepositoryFactory implements d_2<LogsRepository> {

    private final NetworkModule networkModule;

    private final i_2<HttpClient> httpClient;
    private final i_2<ServiceSource> serviceSource;

    private SecondRepositoryFactory(NetworkModule networkModule, i_2<HttpClient> httpClientProvider, i_2<ServiceSource> serviceSourceProvider) {
        this.networkModule = networkModule;
        this.httpClient = httpClientProvider;
        this.serviceSource = serviceSourceProvider;
    }

    public static SecondRepositoryFactory create(NetworkModule networkModule, i_2<HttpClient> httpClientProvider, i_2<ServiceSource> serviceSourceProvider) {
        return new SecondRepositoryFactory(networkModule, httpClientProvider, serviceSourceProvider);
    }

    public static LogsRepository provide(NetworkModule networkModule, HttpClient httpClient, ServiceSource serviceSource) {
        return h_2.e(networkModule.provideSecondRepository(httpClient, serviceSource));
    }

    @Override
    public LogsRepository get() {
        return provide(networkModule, httpClient.get(), serviceSource.get());
    }
}
