/*
 * Produces a FileDownloader by passing a Logger to NetworkModule.provideLoggerWrapper, even though
 * the method is named for a logger wrapper. get takes the logger from its provider on each call
 * and delegates to the static provide, which rejects a null result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import logging.Logger;

import download.FileDownloader;

public final class LoggerWrapperFactory implements Factory<FileDownloader> {

    private final NetworkModule networkModule;
    private final Provider<Logger> logger;

    private LoggerWrapperFactory(NetworkModule networkModule, Provider<Logger> loggerProvider) {
        this.networkModule = networkModule;
        this.logger = loggerProvider;
    }

    public static LoggerWrapperFactory create(NetworkModule networkModule, Provider<Logger> loggerProvider) {
        return new LoggerWrapperFactory(networkModule, loggerProvider);
    }

    public static FileDownloader provide(NetworkModule networkModule, Logger logger) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideLoggerWrapper(logger));
    }

    @Override
    public FileDownloader get() {
        // Each call asks the provider again, so this factory adds no scoping.
        return provide(networkModule, logger.get());
    }
}
