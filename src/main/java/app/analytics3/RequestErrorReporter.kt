/*
 * Watches network responses and reports any ErrorResult, whether it arrives through onResponse or
 * onError. Each one is reported twice: once as a request-error analytics event, and once as a
 * logged RequestException that carries the tag, URL, HTTP code and error text as keys. Any other
 * result is ignored.
 */
package app.analytics3

import app.analytics.AppEventTracker
import errorlog.ErrorLogger
import network.httpclient.ResponseHandler
import network.result.ErrorResult
import network.result.NetworkResult
import org.json.JSONObject
import java.util.Locale

class RequestErrorReporter(
        private val analytics: AppEventTracker,
        private val errorLogger: ErrorLogger,
) : ResponseHandler {
    override fun onResponse(tag: String?, response: NetworkResult<JSONObject>) {
        if (response is ErrorResult<JSONObject>) {
            reportError(tag, response)
        }
    }

    override fun onError(tag: String?, response: NetworkResult<JSONObject>) {
        if (response is ErrorResult<JSONObject>) {
            reportError(tag,response)
        }
    }

    private fun reportError(tag: String?, response: ErrorResult<JSONObject>){
        analytics.logRequestError(tag,response.url,response.httpCode,response.error.message)
        // Every key gets a non-null string. The tag is lowercased with Locale.ROOT or left empty,
        // a missing HTTP code becomes "0", and a missing message becomes empty.
        val extraParams = mapOf(
                "tag" to (tag?.lowercase(Locale.ROOT) ?: ""),
                "url" to response.url,
                "http_code" to (response.httpCode ?: 0).toString(),
                "error" to (response.error.message ?: "")
        )
        errorLogger.logExceptionWithKeys(RequestException("Request error"), extraParams)
    }
}
