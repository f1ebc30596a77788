/*
 * Base for JSON HTTP clients, with the pieces that subclasses' execute overloads share. It creates
 * request builders tied to this client, reads cached JSON as a successful result and clears cache
 * entries. It also writes verbose request and response log lines that follow a
 * ResponseCaptureMode. For some tags it hides long values of chosen keys.
 */
package app.httpclient

import app.cache.Cache
import app.cache.CacheRequest
import app.cache2.CacheValidator
import app.encryption.EncryptedPathBase
import app.log.TaggedLogger
import app.query.QueryBuilder
import network.request2.GetRequestBuilder
import network.request2.SimpleJsonRequest
import okhttp3.Request
import org.json.JSONObject
import protocol.codes.EncryptionType
import protocol.codes.ResponseCaptureMode
import result.ErrorResult
import result.Result2
import result.SuccessResult

abstract class BaseHttpClient(
    private val logger: TaggedLogger,
    protected val cacheValidator: CacheValidator<JSONObject>?
) {

    abstract suspend fun execute(
        request: GetRequestBuilder,
        attempt: Int = 1
    ): Result2<JSONObject>

    abstract suspend fun execute(
        request: SimpleJsonRequest,
        attempt: Int = 1
    ): Result2<JSONObject>

    /**
     * The builder holds this client, so requests built here stay tied to it.
     */
    fun newRequest(request: Request): SimpleJsonRequest {
        return SimpleJsonRequest(httpClient = this, request = request)
    }

    fun newUrlRequest(
        url: EncryptedPathBase,
        body: QueryBuilder
    ): GetRequestBuilder {
        return GetRequestBuilder(httpClient = this, path = url, body = body)
    }

    /**
     * Delegates to the shared Cache object, so the entry is removed for every client.
     */
    suspend fun clearCache(cache: CacheRequest) {
        Cache.remove(cache)
    }

    protected fun log(text: String) {
        logger.verbose("NetworkClient", text)
    }

    protected fun logError(tag: String?, e: Throwable) {
        log("${tag?.uppercase() ?: "?"} ERROR ${e.message}")
    }

    protected fun logRequest(
        tag: String?,
        url: String,
        encryption: EncryptionType,
        body: QueryBuilder,
        level: ResponseCaptureMode
    ) {
        // NO suppresses the line entirely; NO_REQUEST_BODY keeps the tag, encryption and URL but
        // drops the "?body" suffix.
        if (level == ResponseCaptureMode.NO) return

        var line = "${tag?.uppercase() ?: "?"} $encryption $url"
        if (level != ResponseCaptureMode.NO_REQUEST_BODY) {
            line += "?${body}"
        }

        log(line)
    }

    protected fun logResponse(
        tag: String?,
        response: Result2<JSONObject>,
        level: ResponseCaptureMode
    ) {
        // With a success the body is logged in masked form for DEFAULT and NO_REQUEST_BODY, as a
        // placeholder for NO_RESPONSE, and not at all for other modes.
        if (level == ResponseCaptureMode.NO) return

        var line = tag?.uppercase() ?: "?"

        if (response is result.SuccessResult) {
            when (level) {
                ResponseCaptureMode.DEFAULT,
                ResponseCaptureMode.NO_REQUEST_BODY -> line += " ${maskSensitiveData(tag, response)}"
                ResponseCaptureMode.NO_RESPONSE -> line += " [response]"
                else -> {}
            }

            // Non-200 successes get the code in front, e.g. "404 GEO {...}".
            if (response.code != 200) {
                line = "${response.code} $line"
            }
        } else if (response is ErrorResult) {
            line += " ERROR ${response.cause.message}"
        } else {
            line += " Unknown response"
        }

        log(line)
    }

    /**
     * Only applies to successes whose tag is in maskedTags, compared without case. For any other
     * response the plain toString is returned.
     */
    private fun maskSensitiveData(
        tag: String?,
        response: Result2<JSONObject>
    ): String {
        if (response is result.SuccessResult && tag != null) {
            for (forbiddenTag in maskedTags) {
                if (forbiddenTag.equals(tag, true)) {
                    var text = response.toString()
                    for (maskedKey in maskedKeys) {
                        var index = text.indexOf(maskedKey, startIndex = 0, ignoreCase = false)
                        while (index != -1) {
                            // Assumes the key is followed by a closing quote and a separator, so
                            // index + length + 2 should be the value's opening quote. For example,
                            // in "route":"abcdefgh" the key starts at 1, and 1 + 5 + 2 = 8 is the
                            // opening quote.
                            val valueStartIndex = index + maskedKey.length + 2
                            val char = text.getOrNull(valueStartIndex)
                            if (char != null && char == '"') {
                                val valueEndIndex = text.indexOf('"', startIndex = valueStartIndex + 1, ignoreCase = false)
                                // The gap must be over 8, so only values of at least 8 characters
                                // are hidden. An 8-character value gives 9, while a 7-character
                                // value gives 8 and is left as is.
                                if (valueEndIndex != -1 && valueEndIndex - valueStartIndex > 8) {
                                    text = text.replaceRange(
                                        valueStartIndex + 1,
                                        valueEndIndex,
                                        "*hidden*"
                                    )
                                }
                            }

                            // Searches again in the text after the replacement, one past the last
                            // hit. A key found inside a longer key is skipped when no quote sits
                            // at the expected spot.
                            index = text.indexOf(maskedKey, startIndex = index + 1, ignoreCase = false)
                        }
                    }

                    return text
                }
            }
        }

        return response.toString()
    }

    /**
     * "status" wins over "sts" even when its value is not an integer. Int.MIN_VALUE serves as the
     * fallback, so a value that can't be read as an int gives null.
     */
    protected fun JSONObject.extractStatus(): Int? {
        return if (has("status")) {
            optInt("status", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
        } else if (has("sts")) {
            optInt("sts", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
        } else {
            null
        }
    }

    /**
     * @return null if nothing is cached or the cached data is not valid
     */
    protected suspend fun readFromCache(cacheDetails: CacheRequest): Result2<JSONObject>? {
        val cache = Cache.getJson(cacheDetails)
        // When cacheValidator is null, the safe call gives null, which is not false, so every
        // cached entry is accepted.
        return if (cache != null && cacheValidator?.isValid(cacheDetails, cache.data) != false ) {
            result.SuccessResult(
                code = 200,
                data = cache.data,
                fromCache = true,
                cachedAt = cache.timestamp
            )
        } else {
            null
        }
    }

    companion object {

        /**
         * Tags whose response bodies are masked before logging.
         */
        private val maskedTags = hashSetOf(
            "9",
            "13",
            "PROXY_ROUTER"
        )

        /**
         * JSON keys whose long string values are replaced with *hidden* in the logs.
         */
        private val maskedKeys = hashSetOf(
            "route_geometry",
            "d_i",
            "route",
        )
    }
}
