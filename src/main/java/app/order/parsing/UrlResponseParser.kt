/*
 * Turns a network result into a UrlResponse. A failed or bodiless result, or a body without a
 * non-empty url, gives ERROR with an empty url; otherwise the parsed status, base response and url
 * are returned.
 */
package app.order.parsing

import app.order.response.UrlResponse
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import org.json.JSONObject

class UrlResponseParser : ResponseMapper() {
    fun parseUrl(response: Result2<JSONObject>): UrlResponse {
        val json = (response as? SuccessResult<JSONObject>)?.body
        if (json == null) {
            return UrlResponse(ResultStatus.ERROR, response.toBaseResponseWithGroup(), "")
        }
        val url = json.optString("url")
        // A successful body with a missing url is still reported as ERROR.
        return if (url.isEmpty()) {
            UrlResponse(ResultStatus.ERROR, response.toBaseResponseWithGroup(), "")
        } else {
            UrlResponse(parseStatus(json), parseJson(json), url)
        }
    }
}
