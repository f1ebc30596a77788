/*
 * Builds the app's network objects by hand, with each provide call returning a new instance. One
 * cache validator is shared by both HTTP clients. Construction runs in this order: validator,
 * SimpleHttpClient, prefs, CryptoRepository, NetworkCrypto, HttpClient, then LogsRepository.
 */
package app.di2

import android.content.Context
import app.cache.validation.CacheResponseValidator
import app.requests.CryptoRepository
import app.requests.LogsRepository
import app.settings3.ServiceSource
import network.crypt.NetworkCrypto
import download.FileDownloader
import logging.Logger
import network.httpclient.HttpClient
import network.httpclient.SimpleHttpClient
import org.json.JSONObject
import payments.util.CompletionAwaiter
import prefs.EncryptedPrefs
import validation.ResponseValidator

class NetworkModule {
    fun provideCacheValidator(): ResponseValidator<JSONObject> {

        return CacheResponseValidator()
    }


    fun provideRequestRepository(
        networkClient: SimpleHttpClient,
        requestsSpecificParams: ServiceSource
    ): CryptoRepository {

        return CryptoRepository(networkClient, requestsSpecificParams)
    }

    /**
     * Returns a FileDownloader, not a logger wrapper, that holds the given logger.
     */
    fun provideLoggerWrapper(logger: Logger): FileDownloader {

        return FileDownloader(logger)

    }

    /**
     * The NetworkCrypto passed here already wraps CryptoRepository, which sits on
     * SimpleHttpClient, so the plain client must exist before this one.
     */
    fun provideNetworkClient(
        networkCrypto: NetworkCrypto,
        logger: Logger,
        cacheValidator: ResponseValidator<JSONObject>
    ): HttpClient {
        return HttpClient(networkCrypto, logger, cacheValidator)

    }


    fun provideApiClient(
        logger: Logger,
        cacheValidator: ResponseValidator<JSONObject>
    ): SimpleHttpClient {
        return SimpleHttpClient(logger, cacheValidator)

    }

    fun provideSecondRepository(
        networkClient: HttpClient,
        requestsSpecificParams: ServiceSource
    ): LogsRepository {

        return LogsRepository(networkClient, requestsSpecificParams)
    }

    /**
     * Encrypted prefs go in alongside the repository, so both must be built before this.
     */
    fun provideNetworkCrypto(
        cryptoRepository: CryptoRepository,
        prefs: EncryptedPrefs,
        logger: Logger
    ): NetworkCrypto {

        return NetworkCrypto(cryptoRepository, prefs, logger)
    }


    fun providePrefs(context: Context): EncryptedPrefs {
        return EncryptedPrefs(context)
    }

    /**
     * Returns a fresh CompletionAwaiter each call, so callers sharing one must keep the instance.
     */
    fun provideStorage(): CompletionAwaiter {
        return CompletionAwaiter()
    }

}
