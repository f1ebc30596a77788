/*
 * Builds the full HttpClient from three inputs, a NetworkCrypto, a Logger and a JSON
 * ResponseValidator, through NetworkModule.provideNetworkClient. The crypto input comes from
 * NetworkCryptoFactory, which depends on a CryptoRepository built over the SimpleHttpClient, so
 * this client sits at the end of that chain. get resolves its three providers and forwards to the
 * static provide, which throws on a null module result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import org.json.JSONObject;

import logging.Logger;

import network.httpclient.HttpClient;

import network.crypt.NetworkCrypto;

import validation.ResponseValidator;

public final class NetworkClientFactory implements Factory<HttpClient> {

    private final NetworkModule networkModule;
    private final Provider<NetworkCrypto> networkCrypto;
    private final Provider<Logger> logger;
    private final Provider<ResponseValidator<JSONObject>> responseValidator;

    private NetworkClientFactory(NetworkModule networkModule, Provider<NetworkCrypto> networkCryptoProvider, Provider<Logger> loggerProvider, Provider<ResponseValidator<JSONObject>> responseValidatorProvider) {
        this.networkModule = networkModule;
        this.networkCrypto = networkCryptoProvider;
        this.logger = loggerProvider;
        this.responseValidator = responseValidatorProvider;
    }

    public static NetworkClientFactory create(NetworkModule networkModule, Provider<NetworkCrypto> networkCryptoProvider, Provider<Logger> loggerProvider, Provider<ResponseValidator<JSONObject>> responseValidatorProvider) {
        return new NetworkClientFactory(networkModule, networkCryptoProvider, loggerProvider, responseValidatorProvider);
    }

    public static HttpClient provide(NetworkModule networkModule, NetworkCrypto networkCrypto, Logger logger, ResponseValidator<JSONObject> responseValidator) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideNetworkClient(networkCrypto, logger, responseValidator));
    }

    @Override
    public HttpClient get() {
        // Arguments are resolved left to right: crypto, then logger, then validator. Building the
        // crypto can trigger the whole repository and prefs chain before the logger is fetched.
        return provide(networkModule, networkCrypto.get(), logger.get(), responseValidator.get());
    }
}
