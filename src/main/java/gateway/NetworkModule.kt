/*
 * Each method builds a new object from its arguments and caches nothing, so calling one twice
 * gives two separate instances. Callers must build in dependency order: the validator and logger
 * feed DefaultHttpClient2, which feeds CryptoRepository. That repository plus KeyPreferences
 * yields NetworkCrypto, which HttpClient2 needs, and LogsRepository takes that HttpClient2.
 */
package gateway

import android.content.Context
import app.cache2.CacheValidator
import app.download.FileDownloader
import app.httpclient.DefaultHttpClient2
import network.httpclient.HttpClient as HttpClient2
import app.log.TaggedLogger
import app.payment.data.CryptoRepository
import app.payment.data.LogsRepository
import params.RequestsSpecificParams
import app.settings3.KeyPreferences
import network.crypt.NetworkCrypto
import org.json.JSONObject
import payments.util.UnitSuspendHelper
import rating.cache.ResponseValidator

/**
 * Factory methods for the networking, crypto and logging components.
 */
class NetworkModule {
    
    fun createPrefs(context: Context): KeyPreferences {
        return KeyPreferences(context)
    }
    
    /**
     * Returns a FileDownloader built from the logger, whatever the method name suggests.
     */
    fun createTimberInterceptor(logger: TaggedLogger): FileDownloader {
        return FileDownloader(logger)
    }
    
    /**
     * Callers see only the CacheValidator<JSONObject> type, not ResponseValidator.
     */
    fun createResponseValidator(): CacheValidator<JSONObject> {
        return ResponseValidator()
    }
    
    fun createClient(
        networkCrypto: NetworkCrypto, 
        logger: TaggedLogger, 
        cacheValidator: CacheValidator<JSONObject>
    ): HttpClient2 {
        // NetworkCrypto has to exist before this call, so the CryptoRepository and
        // DefaultHttpClient2 chain must be built first.
        return HttpClient2(networkCrypto, logger, cacheValidator)
    }
    
    fun createDefaultHttpClient(
        logger: TaggedLogger, 
        cacheValidator: CacheValidator<JSONObject>
    ): DefaultHttpClient2 {
        return DefaultHttpClient2(logger, cacheValidator)
    }
    
    fun createCryptoManager(
        cryptoRepository: CryptoRepository, 
        prefs: KeyPreferences, 
        logger: TaggedLogger
    ): NetworkCrypto {
        return NetworkCrypto(cryptoRepository, prefs, logger)
    }
    
    fun createCryptoRepository(
        networkClient: DefaultHttpClient2,
        requestsSpecificParams: RequestsSpecificParams
    ): CryptoRepository {
        return CryptoRepository(networkClient, requestsSpecificParams)
    }
    
    /**
     * Takes no dependencies and returns a plain UnitSuspendHelper.
     */
    fun createRetryManager(): UnitSuspendHelper {
        return UnitSuspendHelper()
    }
    
    fun createLogsRepository(
        networkClient: HttpClient2,
        requestsSpecificParams: RequestsSpecificParams
    ): LogsRepository {
        // Log requests go through the HttpClient2 that holds NetworkCrypto, not through
        // DefaultHttpClient2.
        return LogsRepository(networkClient, requestsSpecificParams)
    }
}
