/*
 * Treats a cached JSON response as valid only when its parsed result code equals ResultStatus.OK,
 * ignoring the request details.
 */
package rating.cache

import app.cache.CacheRequest
import app.cache2.CacheValidator
import org.json.JSONObject
import payment.network.ResponseMapper
import result.ResultStatus

internal class ResponseValidator : CacheValidator<JSONObject> {
    override fun isValid(cacheDetails: CacheRequest, response: JSONObject): Boolean {
        return ResponseMapper.parseResultCode(response) == ResultStatus.OK
    }
}
