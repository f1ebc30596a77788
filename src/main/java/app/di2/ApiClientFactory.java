/*
 * Builds a SimpleHttpClient for the dependency graph by passing a Logger and a JSON
 * ResponseValidator to NetworkModule.provideApiClient. create stores the module and two providers,
 * and get pulls a logger and a validator from them on each call and forwards them to the static
 * provide. Callers that already hold the instances can call provide directly, and it throws if the
 * module returns null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import org.json.JSONObject;

import logging.Logger;

import network.httpclient.SimpleHttpClient;

import validation.ResponseValidator;

public final class ApiClientFactory implements Factory<SimpleHttpClient> {

    private final NetworkModule networkModule;
    private final Provider<Logger> logger;
    private final Provider<ResponseValidator<JSONObject>> responseValidator;

    private ApiClientFactory(NetworkModule networkModule, Provider<Logger> loggerProvider, Provider<ResponseValidator<JSONObject>> responseValidatorProvider) {
        this.networkModule = networkModule;
        this.logger = loggerProvider;
        this.responseValidator = responseValidatorProvider;
    }

    public static ApiClientFactory create(NetworkModule networkModule, Provider<Logger> loggerProvider, Provider<ResponseValidator<JSONObject>> responseValidatorProvider) {
        return new ApiClientFactory(networkModule, loggerProvider, responseValidatorProvider);
    }

    public static SimpleHttpClient provide(NetworkModule networkModule, Logger logger, ResponseValidator<JSONObject> responseValidator) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideApiClient(logger, responseValidator));
    }

    @Override
    public SimpleHttpClient get() {
        // The logger provider is asked before the validator provider on every call, and nothing is
        // cached here, so caching depends on what the providers do.
        return provide(networkModule, logger.get(), responseValidator.get());
    }
}
