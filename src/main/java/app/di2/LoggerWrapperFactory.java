package app.di2;

import c00.d_2;
import c00.h_2;
import c00.i_2;

import logging.Logger;

import download.FileDownloader;

/**
 * Despite the class name, it supplies a FileDownloader, which NetworkModule builds from the
 * Logger. Every get() asks the module again.
 */
public final class LoggerWrapperFactory implements d_2<FileDownloader> {

    private final NetworkModule networkModule;
    private final i_2<Logger> logger;

    private LoggerWrapperFactory(NetworkModule networkModule, i_2<Logger> loggerProvider) {
        this.networkModule = networkModule;
        this.logger = loggerProvider;
    }

    public static LoggerWrapperFactory create(NetworkModule networkModule, i_2<Logger> loggerProvider) {
        return new LoggerWrapperFactory(networkModule, loggerProvider);
    }

    public static FileDownloader provide(NetworkModule networkModule, Logger logger) {
        return h_2.e(networkModule.provideLoggerWrapper(logger));
    }

    @Override
    public FileDownloader get() {
        return provide(networkModule, logger.get());
    }
}
