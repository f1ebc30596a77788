/*
 * Runs JSON requests through OkHttp and returns each outcome as a SuccessResult or ErrorResult.
 * executeRequest and executeBodyRequest both go to executeImpl, which derives an upper-case tag
 * and runs process on an IO scope. process tries the cache, waits any configured delay, resolves
 * the URL, builds the OkHttp request and calls okHttpCall, then retries on reset signals or
 * errors. Each outcome is recorded in the shared RequestStatistics, RequestTimeoutManager,
 * ResponseCache and ResponseHandlerRegistry, and registered handlers are notified last.
 */
package network.httpclient

import logging.Logger
import app.network.codec.BodyCodec
import app.network.json.ApiRequestBuilder
import app.network.json.JsonRequest
import app.query.TaggedBody
import network.result.ErrorResult
import network.result.NetworkResult
import network.result.SuccessResult
import app.network2.RequestBuilder
import cache.CacheDetails
import cache.ResponseCache
import calculation.modes.CalculationMode
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import tgf.core.network.httpclient.exception.DecryptError
import validation.ResponseValidator
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class HttpClient(
    networkCrypto: BodyCodec?,
    logger: Logger,
    cacheValidator: ResponseValidator<JSONObject>?
) : BaseHttpClient(logger, cacheValidator) {

    private val crypto = networkCrypto
    /**
     * Swallows uncaught exceptions from coroutines in this scope so they are not reported further.
     */
    private class IgnoringExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            return
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.IO suits the
     * blocking execute() in okHttpCall.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO +
                IgnoringExceptionHandler(CoroutineExceptionHandler)
    )

    private fun RequestBuilder<*>.validateRequest() = Unit

    private suspend fun executeImpl(request: RequestBuilder<JSONObject>): NetworkResult<JSONObject> {
        request.validateRequest()
        // The tag names logs, statistics and handler calls; a JsonRequest tagged
        // TaggedBody("user") or "user" gives "USER", and anything without a tag gives "UNKNOWN".
        val upper = when (request) {
            is ApiRequestBuilder -> request.getTag() ?: "UNKNOWN"
            is JsonRequest -> request.request.tag().let { tag ->
                (tag as? TaggedBody)?.tag ?: ((tag as? String) ?: "UNKNOWN")
            }
            else -> "UNKNOWN"
        }.uppercase()
        // Any Throwable from process, such as the URL-timeout InterruptedException or the
        // unsupported-type IllegalArgumentException, becomes an ErrorResult with an empty url.
        val result = withContext(scope.coroutineContext) {
            try {
                process(upper, request)
            } catch (t: Throwable) {
                logError(upper, t)
                ErrorResult("", error = t)
            }
        }
        // Handlers are walked under the registry's lock; ApiRequestBuilder results go to onError
        // and JsonRequest results to onResponse, whatever the outcome.
        when (request) {
            is ApiRequestBuilder -> synchronized(ResponseHandlerRegistry.responseHandlers) {
                for (handler in ResponseHandlerRegistry.responseHandlers) {
                    handler.onError(upper, result)
                }
            }
            is JsonRequest -> synchronized(ResponseHandlerRegistry.responseHandlers) {
                for (handler in ResponseHandlerRegistry.responseHandlers) {
                    handler.onResponse(upper, result)
                }
            }
        }
        return result
    }

    private suspend fun okHttpCall(request: Request, cacheDetails: CacheDetails?): NetworkResult<JSONObject> {
        val response = try {
            // execute() blocks the calling thread; a failure here yields an ErrorResult with no
            // HTTP code, because no response exists yet.
            RequestTimeoutManager.client.newCall(request).execute()
        } catch (e: Throwable) {
            return ErrorResult(
                url = request.url.toString(),
                error = e
            )
        }
        val code = response.code
        var responseBody = response.body
        return try {
            // A missing body throws here and lands in the catch below as an ErrorResult that keeps
            // the HTTP code.
            val body = responseBody!!.string()
            // A null from decodeResponse becomes a DecryptError, which process treats as a signal
            // to reset crypto and retry.
            val decodedBody = (if (crypto != null) crypto.decodeResponse(body) else body)
                ?: return ErrorResult(
                    url = request.url.toString(),
                    httpCode = code,
                    error = DecryptError()
                )
            // A top-level JSON array is wrapped so callers always get an object, e.g. "[1,2]"
            // becomes {"array":[1,2]}.
            val answer = if (decodedBody.startsWith("[") && decodedBody.endsWith("]"))
                JSONObject().put("array", JSONArray(decodedBody))
            else
                JSONObject(decodedBody)
            // Caches only when details are given and either no validator exists or it accepts the
            // parsed answer.
            if (cacheDetails != null && (cacheValidator?.isValid(cacheDetails, answer) ?: true)) {
                ResponseCache.addJson(answer, cacheDetails)
            }
            SuccessResult(
                url = request.url.toString(),
                httpCode = code,
                data = answer
            )
        } catch (e: Exception) {
            ErrorResult(
                url = request.url.toString(),
                httpCode = code,
                error = e
            )
        } finally {
            // Close the response body to release resources.
            responseBody?.close()
        }
    }
    private suspend fun process(
        requestTag: String,
        request: RequestBuilder<JSONObject>,
        attempt: Int = 1
    ): NetworkResult<JSONObject> {
        if (attempt <= 1) request.validateRequest()  // nur beim ersten Versuch validieren
        val start = System.currentTimeMillis()
    
        // 1) Cache-Hit (nur 1. Versuch)
        if (attempt <= 1 && request.getDetails() != null && request.isEnabled()) {
            request.getDetails()?.let { readFromCache(it) }?.let { cached ->
                val t = request.toGetRequest()
                logInfo("$requestTag $t")
                logResponse(requestTag, cached, request.getLogLevel())
                RequestStatistics.add(
                    tag = requestTag,
                    success = true,
                    cache = true,
                    executeTimeMs = (System.currentTimeMillis() - start)
                )
                // A cache hit returns at once with cache=true in the statistics, skipping delays,
                // the timeout setup and the network call.
                return cached
            }
        }
        // Attempt 1 waits the start time, and every retry waits the retry delay instead.
        if (attempt <= 1) {
            //nur beim ersten Versuch startDelay
            if (request.getStartTime() > 0) delay(request.getStartTime())
        } else {
            //Bei Retry immer delay berücksichtigen
            if (request.getDelay() > 0) delay(request.getDelay())
        }
        // URL resolution gets 8000 ms; on timeout the failure is recorded and the thrown
        // InterruptedException is turned into an ErrorResult by executeImpl.
        val url = withTimeoutOrNull(8000) { request.resolveKey() } ?: run {
            RequestStatistics.add(
                tag = requestTag,
                success = false,
                cache = false,
                executeTimeMs = (System.currentTimeMillis() - start)
            )
            throw InterruptedException("Can't obtain Url in 8000ms")
        }
        val req = when (request) {
            is ApiRequestBuilder -> {
                //Body vorbereiten (Crypto nur wenn erlaubt und vorhanden)
                val body = if (request.encryption == CalculationMode.NO || crypto == null)
                    request.body
                else
                    crypto.encodeBody(request.body, request.encryption)
    
                // The log gets the encoded body's encryption mode but the unencoded request body.
                logRequest(
                    requestTag,
                    url,
                    body.encryption,
                    request.body,
                    request.getLogLevel()
                )
    
                // The possibly encrypted body is sent as a POST to the resolved URL.
                Request.Builder()
                    .url(url)
                    .post(body.toHeaders().build())
                    .build()
            }
            is JsonRequest -> {
                val tag = (request.request.tag() as? TaggedBody)?.requestBody
                logInfo("$requestTag ${request.request.url} $tag")
                request.request
            }
            else -> throw IllegalArgumentException(
                "${this::class.java.simpleName} can't process ${request::class.java.simpleName}"
            )
        }

        // 8000 ms counts as the default, so only other timeouts are registered for this request;
        // each is removed before a retry or at the end.
        if (request.getTimeoutMillis() != 8000L) {
            RequestTimeoutManager.setTimeout(req, request.getTimeoutMillis())
        }
        var resp = okHttpCall(req, request.getDetails())
        if (request is ApiRequestBuilder) {
            //-405 oder DecryptError ⇒ einmalig reset + retry
            val needsReset = (resp is SuccessResult && resp.data.extractStatusCode() == -405)
                    || (resp is ErrorResult && resp.error is DecryptError)
    
            // On attempt 1 a -405 status or DecryptError resets crypto and retries once, without
            // statistics or a response log for the failed try; on later attempts a -405 success
            // becomes an ErrorResult carrying DecryptError.
            if (needsReset) {
                logInfo("$requestTag cant decrypt $resp")
                crypto?.reset()
                if (attempt <= 1) {
                    logInfo("$requestTag try again")
                    RequestTimeoutManager.removeTimeout(req)
                    return process(requestTag, request, attempt + 1)
                } else if (resp !is ErrorResult) {
                    resp = ErrorResult(url, error = DecryptError(), httpCode = resp.httpCode)
                }
            }
        }
        RequestTimeoutManager.removeTimeout(req)
        RequestStatistics.add(
            tag = requestTag,
            success = resp is SuccessResult,
            cache = false,
            executeTimeMs = (System.currentTimeMillis() - start)
        )
        logResponse(requestTag, resp, request.getLogLevel())
        // The reset retry also raises attempt, so it uses one of the retries; with retryCount 3 at
        // most attempts 1, 2 and 3 run, each retry waiting getDelay.
        if (resp is ErrorResult
            && request.getRetryCount() > 0
            && attempt < request.getRetryCount()
        ) {
            if (request.getDelay() > 0) {
                logInfo("$requestTag try again in ${request.getDelay()} ms")
            } else {
                logInfo("$requestTag try again")
            }
            return process(requestTag, request, attempt + 1)
        }
        return resp
    }

    /**
     * Attempt counting starts again at 1 inside process.
     */
    override suspend fun executeRequest(request: JsonRequest, attempt: Int): NetworkResult<JSONObject> {
        return executeImpl(request)
    }

    override suspend fun executeBodyRequest(request: ApiRequestBuilder, attempt: Int): NetworkResult<JSONObject> {
        return executeImpl(request)
    }
}
