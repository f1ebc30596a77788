package app.di2;

import c00.d_2;
import c00.h_2;
import c00.i_2;

import org.json.JSONObject;

import logging.Logger;

import network.httpclient.SimpleHttpClient;

import validation.ResponseValidator;

/**
 * SimpleHttpClient takes no NetworkCrypto. That lets CryptoRepository depend on it without looping
 * back through NetworkCrypto, so adding NetworkCrypto here would create a cycle.
 */
public final class ApiClientFactory implements d_2<SimpleHttpClient> {

    private final NetworkModule networkModule;
    private final i_2<Logger> logger;
    private final i_2<ResponseValidator<JSONObject>> responseValidator;

    private ApiClientFactory(NetworkModule networkModule, i_2<Logger> loggerProvider, i_2<ResponseValidator<JSONObject>> responseValidatorProvider) {
        this.networkModule = networkModule;
        this.logger = loggerProvider;
        this.responseValidator = responseValidatorProvider;
    }

    public static ApiClientFactory create(NetworkModule networkModule, i_2<Logger> loggerProvider, i_2<ResponseValidator<JSONObject>> responseValidatorProvider) {
        return new ApiClientFactory(networkModule, loggerProvider, responseValidatorProvider);
    }

    public static SimpleHttpClient provide(NetworkModule networkModule, Logger logger, ResponseValidator<JSONObject> responseValidator) {
        return h_2.e(networkModule.provideApiClient(logger, responseValidator));
    }

    @Override
    public SimpleHttpClient get() {
        return provide(networkModule, logger.get(), responseValidator.get());
    }
}
