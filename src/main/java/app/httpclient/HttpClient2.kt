/*
 * Sends JSON requests through a shared OkHttp client, with cache lookup, optional body encryption,
 * response inflation, retries and per-request timeouts. Every public execute method goes to
 * executeImpl, which derives an upper-case tag, runs process on the IO dispatcher and then passes
 * the result to every registered response handler. process serves a cache hit or sends the request
 * via okHttpCall, which parses the reply and may store it in Cache. process calls itself to retry
 * after a decrypt failure or an error. State shared with other code is the handler registry, the
 * per-request timeouts in TimeoutHttpClient and RequestStats.
 */
package app.httpclient

import app.cache.Cache
import app.cache.CacheRequest
import app.cache2.CacheValidator
import app.encryption.EncryptionType
import app.log.TaggedLogger
import app.network.crypto.ResponseProcessor
import app.query.TaggedBody
import app.request.RequestBuilder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import network.request2.GetRequestBuilder
import network.request2.SimpleJsonRequest
import org.json.JSONArray
import org.json.JSONObject
import result.ErrorResult
import result.Result2
import result.SuccessResult
import tgf.core.network.httpclient.exception.DecryptError
import okhttp3.Request

class HttpClient2(
    private val networkCrypto: ResponseProcessor?,
    logger: TaggedLogger,
    cacheValidator: CacheValidator<JSONObject>?,
) : BaseHttpClient(logger, cacheValidator) {
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + ExceptionHandler
    )

    // Uncaught exceptions in the scope are ignored.
    private object ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    private fun prepareRequest(request: RequestBuilder<JSONObject>) {}

    private suspend fun executeImpl(request: RequestBuilder<JSONObject>): Result2<JSONObject> {
        prepareRequest(request)
        // The tag comes from the builder, or from the OkHttp request's tag object or string, and
        // falls back to "UNKNOWN". For example, a SimpleJsonRequest tagged with the string "login"
        // gives "LOGIN".
        val tag = when (request) {
            is GetRequestBuilder -> request.getTag() ?: "UNKNOWN"
            is SimpleJsonRequest -> {
                (request.request.tag() as? TaggedBody)?.getTag()
                    ?: request.request.tag() as? String
                    ?: "UNKNOWN"
            }
            else -> "UNKNOWN"
        }.uppercase()
        val result =
            withContext(Dispatchers.IO) {
                // Any throwable becomes an ErrorResult here, including the InterruptedException
                // from the URL timeout and the IllegalArgumentException for an unsupported
                // builder, so handlers still get a result.
                try {
                    process(tag, request)
                } catch (e: Throwable) {
                    logError(tag, e)
                    ErrorResult(e)
                }
            }

        // GET builders notify onResponse and SimpleJsonRequest notifies onRequest; any other type
        // notifies no handler. The list is locked while it is iterated, so code that changes it
        // under the same lock can't alter it mid-loop.
        when (request) {
            is GetRequestBuilder -> {
                synchronized(ResponseHandlerRegistry.responseHandlers) {
                    ResponseHandlerRegistry.responseHandlers.forEach {
                        it.onResponse(tag, result)
                    }
                }
            }
            is SimpleJsonRequest -> {
                synchronized(ResponseHandlerRegistry.responseHandlers) {
                    ResponseHandlerRegistry.responseHandlers.forEach {
                        it.onRequest(tag, result)
                    }
                }
            }
        }
        return result
    }

    private suspend fun process(
        requestTag: String,
        request: RequestBuilder<JSONObject>,
        attempt: Int = 1
    ): Result2<JSONObject> {
        // Retries pass attempt + 1, so the cache lookup and the poll delay happen only on the
        // first attempt. Later attempts wait for the retry delay instead.
        if (attempt <= 1) prepareRequest(request)
        val timeStart = System.currentTimeMillis()
        if (attempt <= 1 && request.getDetails() != null && request.isEnabled()) {
            val cached = request.getDetails()?.let { readFromCache(it) }
            // A cache hit is recorded as a success served from cache and returns without any
            // network call.
            if (cached != null) {
                log("$requestTag ${request.buildBody()}")
                logResponse(requestTag, cached, request.getLogLevel())
                RequestStats.record(requestTag, true, true, System.currentTimeMillis() - timeStart)
                return cached
            }
        }
        if (attempt <= 1) {
            if (request.getPollDelay() > 0) {
                kotlinx.coroutines.delay(request.getPollDelay())
            }
        } else {
            if (request.getRetryDelay() > 0) {
                kotlinx.coroutines.delay(request.getRetryDelay())
            }
        }
        // If building the URL takes longer than 8000 ms, the failure is recorded and an exception
        // is thrown. executeImpl catches it, so no retry follows.
        val url = withTimeoutOrNull(8 * 1000L) { request.buildUrl() }
            ?: run {
                RequestStats.record(requestTag, false, false, System.currentTimeMillis() - timeStart)
                throw InterruptedException("Can't obtain Url in ${8 * 1000}ms")
            }
        val okhttpRequest = when (request) {
            is GetRequestBuilder -> {
                var body = request.getBody()
                val crypto = networkCrypto
                // The body goes through networkCrypto only when a processor exists and the
                // encryption type is not NO. The log gets the encryption of the processed body and
                // the unprocessed body.
                if (crypto != null && request.getEncryption() != EncryptionType.NO) {
                    body = crypto.decryptBody(body, request.getEncryption())
                }
                logRequest(
                    requestTag,
                    url,
                    body.getEncryption(),
                    request.getBody(),
                    request.getLogLevel()
                )
                Request.Builder()
                    .url(url)
                    .post(requestBodyBuilder(body).c())
                    .build()
            }

            is SimpleJsonRequest -> {
                // A SimpleJsonRequest already holds a built OkHttp request, which is sent
                // unchanged. Its own URL and the TaggedBody's request body are read only for the
                // log line.
                val url = request.request.url
                val data = when(val api = request.request.tag()) {
                    is TaggedBody -> api.getRequestBody()
                    else -> null
                }
                log("$requestTag $url $data")
                request.request
            }

            else -> throw IllegalArgumentException("${this::class.java.simpleName} can't process ${request::class.java.simpleName}")
        }
        // 8000 ms counts as the default, so only other values register a per-request timeout. The
        // timeout is removed before each retry and before the result is returned.
        if (request.getTimeout() != 8 * 1000L)
            TimeoutHttpClient.setTimeout(okhttpRequest, request.getTimeout())
        var result = okHttpCall(okhttpRequest, request.getDetails())

        // Only GET builders are checked for a decrypt failure: a success whose status field is
        // -405, or an error caused by DecryptError.
        val cantDecrypt = when (result) {
            is SuccessResult -> request is GetRequestBuilder && extractStatus(
                result.getBody()
            ) == -405
            is ErrorResult -> request is GetRequestBuilder && result.getCause() is DecryptError
            else -> false
        }

        // The crypto processor is released, then the first attempt retries once. On a later
        // attempt, a -405 success is turned into ErrorResult(DecryptError), which may still be
        // retried below.
        if (cantDecrypt) {
            log("$requestTag cant decrypt $result")
            val crypto = networkCrypto
            if (crypto != null) {
                crypto.release()
            }
            if (attempt <= 1) {
                log("$requestTag try again")
                TimeoutHttpClient.removeTimeout(okhttpRequest)
                // This return skips the stats record and the response log for the failed attempt.
                return process(requestTag, request, attempt = attempt + 1)
            } else {
                if (result !is ErrorResult)
                    result = ErrorResult(DecryptError())

            }
        }

        TimeoutHttpClient.removeTimeout(okhttpRequest)
        RequestStats.record(requestTag, result is SuccessResult, false, System.currentTimeMillis() - timeStart)
        logResponse(requestTag, result, request.getLogLevel())
        if (result is ErrorResult) {
            // The retry count is the total number of attempts. For example, with a count of 3,
            // attempts 1 and 2 may retry and attempt 3 returns its error; with a count of 0 or 1
            // there is no retry.
            if (request.getRetryCount() > 0 && attempt < request.getRetryCount()) {
                if (request.getRetryDelay() > 0) {
                    log("$requestTag try again in ${request.getRetryDelay()} ms")
                } else {
                    log("$requestTag try again")
                }
                return process(requestTag, request, attempt = attempt + 1)
            }
        }
        return result
    }


    private suspend fun okHttpCall(
        request: Request,
        cacheDetails: CacheRequest?
    ): Result2<JSONObject> {
        return try {
            // The call blocks, which is acceptable because process runs inside
            // withContext(Dispatchers.IO).
            val response = TimeoutHttpClient.client.newCall(request).execute()
            response.body!!.use { responseBody ->
                val plainResponse = responseBody.string()
                // A null result from inflateResponse ends the call with a DecryptError before any
                // parsing.
                val decrypted = if (networkCrypto != null) networkCrypto.inflateResponse(plainResponse) else plainResponse
                decrypted
                    ?: return ErrorResult(DecryptError())
                // A top-level JSON array is wrapped in an object, so "[1,2]" becomes
                // {"array":[1,2]}.
                val json =
                    if (decrypted.startsWith("[") && decrypted.endsWith("]"))
                        JSONObject().put("array", JSONArray(decrypted))
                    else
                        JSONObject(decrypted)
                // The reply is cached only when cache details exist, the HTTP code is 2xx, the
                // status is not -405, and there is no validator or the validator accepts it.
                if (cacheDetails != null && response.isSuccessful && extractStatus(json) != -405 &&
                    (cacheValidator == null || cacheValidator.isValid(cacheDetails, json))
                ) {
                    Cache.addJson(json, cacheDetails)
                }
                // Despite the name, this holds the HTTP status code.
                val date = response.code
                SuccessResult(date, json)
            }
        } catch (error: Exception) {
            // Network and JSON parse exceptions both become ErrorResult, so process can retry
            // them.
            ErrorResult(error)
        }
    }

    /**
     * The attempt argument is ignored and process counts from 1 again.
     */
    override suspend fun execute(request: GetRequestBuilder, attempt: Int): Result2<JSONObject> {
        return executeImpl(request)
    }

    override suspend fun execute(request: SimpleJsonRequest, attempt: Int): Result2<JSONObject> {
        return executeImpl(request)
    }

    /**
     * Takes the same path as the SimpleJsonRequest override, but is not an override.
     */
    suspend fun execute2(request: SimpleJsonRequest, attempt: Int): Result2<JSONObject> {
        return executeImpl(request)
    }
}
