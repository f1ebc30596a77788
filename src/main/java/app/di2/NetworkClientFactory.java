package app.di2;

import c00.d_2;
import c00.h_2;
import c00.i_2;

import org.json.JSONObject;

import logging.Logger;

import network.httpclient.HttpClient;

import crypto.NetworkCrypto;

import validation.ResponseValidator;

/**
 * HttpClient sits at the end of the crypto chain: CryptoRepository, then NetworkCrypto, then
 * HttpClient. Nothing used to build CryptoRepository or NetworkCrypto may depend on HttpClient.
 */
public final class NetworkClientFactory implements d_2<HttpClient> {

    private final NetworkModule networkModule;
    private final i_2<NetworkCrypto> networkCrypto;
    private final i_2<Logger> logger;
    private final i_2<ResponseValidator<JSONObject>> responseValidator;

    private NetworkClientFactory(NetworkModule networkModule, i_2<NetworkCrypto> networkCryptoProvider, i_2<Logger> loggerProvider, i_2<ResponseValidator<JSONObject>> responseValidatorProvider) {
        this.networkModule = networkModule;
        this.networkCrypto = networkCryptoProvider;
        this.logger = loggerProvider;
        this.responseValidator = responseValidatorProvider;
    }

    public static NetworkClientFactory create(NetworkModule networkModule, i_2<NetworkCrypto> networkCryptoProvider, i_2<Logger> loggerProvider, i_2<ResponseValidator<JSONObject>> responseValidatorProvider) {
        return new NetworkClientFactory(networkModule, networkCryptoProvider, loggerProvider, responseValidatorProvider);
    }

    public static HttpClient provide(NetworkModule networkModule, NetworkCrypto networkCrypto, Logger logger, ResponseValidator<JSONObject> responseValidator) {
        return h_2.e(networkModule.provideNetworkClient(networkCrypto, logger, responseValidator));
    }

    @Override
    public HttpClient get() {
        // The crypto, logger and validator providers are resolved in this order on every call,
        // before the module builds the client.
        return provide(networkModule, networkCrypto.get(), logger.get(), responseValidator.get());
    }
}
