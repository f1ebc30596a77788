/*
 * Base for JSON HTTP clients: subclasses perform requests in the two abstract execute methods, and
 * this class supplies the logging, log masking, status parsing and cache access they share. Log
 * verbosity is chosen per call by a RequestMode, and cached responses are returned only if the
 * optional validator accepts them.
 */
package network.httpclient

import cache.CacheDetails
import cache.ResponseCache
import calculation.modes.CalculationMode
import calculation.modes.RequestMode
import app.network.json.ApiRequestBuilder
import app.network.json.JsonRequest
import logging.Logger
import okhttp3.Request
import app.query.QueryBuilder
import network.result.ErrorResult
import network.result.NetworkResult
import network.result.SuccessResult
import org.json.JSONObject
import validation.ResponseValidator
import request.encryption.BaseEncryptedRequest
import java.net.HttpURLConnection

abstract class BaseHttpClient(
        private val logger: Logger,
        protected val cacheValidator: ResponseValidator<JSONObject>?
)
{
    /**
     * Compared with the request tag ignoring case; only responses whose tag matches one of these
     * are masked.
     */
    private val sensitiveTags = hashSetOf(
            "9",
            "13",
            "PROXY_ROUTER",
            "GET_USER_CODE_CAPTCHA",
            "GET_USER_CODE")

    /**
     * Found as plain substrings, so route also matches inside route_geometry; such hits are
     * skipped because no quote follows two characters after the match.
     */
    private val sensitiveKeys = hashSetOf("route_geometry", "d_i",
            "route", "w"
            )

    abstract suspend fun executeRequest(request: JsonRequest, attempt: Int = 1): NetworkResult<JSONObject>

    abstract suspend fun executeBodyRequest(request: ApiRequestBuilder, attempt: Int = 1): NetworkResult<JSONObject>

    /**
     * Masks only SuccessResult strings whose tag is sensitive, and only values written as
     * "key":"value". Example: for "route":"abcdefghij", i is the value's opening quote and z its
     * closing quote, so z - i is 11 and the ten characters become *hidden*; a seven-character
     * value gives 8 and is left as is.
     */
    private fun sanitizeResponse(tag: String?, response: NetworkResult<JSONObject>): String {
        if (response is SuccessResult) {
            if (tag != null && sensitiveTags.isNotEmpty())
                sensitiveTags.forEach {
                    if (it.equals(tag, true)) {
                        var str = response.toString()
                        sensitiveKeys.forEach { sk ->
                            var keyIndex = str.indexOf(sk)
                            while (keyIndex != -1) {
                                val i = keyIndex + sk.length + 2 // skip closing quote and colon after the key
                                val ch = str.getOrNull(i)
                                if (ch == '\"') {
                                    val z = str.indexOf('\"', i + 1)
                                    if (z != -1 && z - i > 8) { // mask only values at least as long as '*hidden*'
                                        str = str.replaceRange(i + 1..z - 1, "*hidden*").toString()
                                    }
                                }
                                // The next search starts one past the current hit, in the already
                                // masked text.
                                keyIndex = str.indexOf(sk, keyIndex + 1)
                            }
                        }
                        return str
                    }
                }
        }
        return response.toString()
    }

    protected fun logInfo(text: String) = logger.log("NetworkClient", text)

    protected fun logError(tag: String?, e: Throwable) {
        logInfo("${(tag ?: "?").uppercase()} ERROR ${e.message}")
    }

    /**
     * RequestMode.NO writes nothing, and NO_REQUEST_BODY omits the query that is otherwise
     * appended after a question mark.
     */
    protected fun logRequest(
            tag: String?,
            url: String,
            encryption: CalculationMode,
            body: QueryBuilder,
            level: RequestMode) {
        if (level == RequestMode.NO) return
        val s = "${(tag ?: "?").uppercase()} $encryption $url"
        val m = if (level == RequestMode.NO_REQUEST_BODY)
            s
        else
            "$s?$body"
        logInfo(m)
    }

    /**
     * For successes, DEFAULT and NO_REQUEST_BODY log the masked body, NO_RESPONSE logs only a
     * placeholder, and a code other than 200 is put in front, as in "204 TAG ..."; errors log
     * their message.
     */
    protected fun logResponse(tag: String?, response: NetworkResult<JSONObject>, level: RequestMode) {
        if (level == RequestMode.NO) return
        var s: String = (tag ?: "?").uppercase()
        if (response is SuccessResult) {
            when (level) {
                RequestMode.DEFAULT,
                RequestMode.NO_REQUEST_BODY -> {
                    s += " ${sanitizeResponse(tag, response)}"
                }
                RequestMode.NO_RESPONSE -> s += " [response]"
                else -> { /* noop */ }
            }
            if (response.httpCode != HttpURLConnection.HTTP_OK)
                s = "${response.httpCode} $s"
        } else if (response is ErrorResult) {
            s += " ERROR ${response.error.message}"
        } else
            s += " Unknown response"
        logInfo(s)
    }

    /**
     * Prefers status over sts, and yields null when neither exists or the value is not an integer,
     * since optInt then returns the Int.MIN_VALUE fallback.
     */
    protected fun JSONObject.extractStatusCode(): Int? {
        val v = if (this.has("status"))
            optInt("status", Int.MIN_VALUE)
        else
        if (this.has("sts"))
            optInt("sts", Int.MIN_VALUE)
        else
            return null
        return if (v != Int.MIN_VALUE)
            v
        else
            null
    }

    /**
     * Returns null on a miss or when the validator rejects the data; with no validator any cached
     * entry is accepted, and a hit is wrapped as a 200 SuccessResult carrying the entry's creation
     * timestamp.
     */
    protected suspend fun readFromCache(cacheDetails: CacheDetails): NetworkResult<JSONObject>? {
        val item = ResponseCache.getJson(cacheDetails)
        if (item != null) {
            if (cacheValidator == null || cacheValidator.isValid(cacheDetails, item.data)) { // valid response
                return SuccessResult("", HttpURLConnection.HTTP_OK, item.data, true, item.createdTimestamp)
            }
        }
        return null
    }

    fun newRequest(request: Request) = JsonRequest(this, request)
    fun newBodyRequest(url: BaseEncryptedRequest, body: QueryBuilder) = ApiRequestBuilder(this, url, body)

    suspend fun clearCache(cache: CacheDetails) {
        ResponseCache.remove(cache)
    }

    companion object
}
