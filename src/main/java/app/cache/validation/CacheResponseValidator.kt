/*
 * Accepts a cached JSON response only when its parsed status is OK, whatever the cache details
 * are.
 */
package app.cache.validation

import cache.CacheDetails
import app.tips.mapper.BaseResponseMapper
import network.result.ResultStatus
import org.json.JSONObject
import validation.ResponseValidator

class CacheResponseValidator : ResponseValidator<JSONObject> {

    override fun isValid(cacheDetails: CacheDetails, response: JSONObject): Boolean {
        return BaseResponseMapper.parseStatus(response) == ResultStatus.OK
    }

}
