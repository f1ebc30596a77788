/*
 * Maps a successful JSON response into a ConsultationResult or LeadResult, taking status and error
 * from the inherited helpers and the id from one string field. A failed response yields an error
 * result.
 */
package app.order.parser

import app.order.result.ConsultationResult
import app.order.result.LeadResult
import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject

class OrderResponseParser: BaseResponseMapper() {

    fun parseIdResult(response: NetworkResult<JSONObject>): ConsultationResult {
        (response as? SuccessResult)?.data?.let { 
            return ConsultationResult(
                status = parseStatus(it), 
                error = mapJson(it),
                consultationId = it.optString("id")
            )
        }
        
        return ConsultationResult.createError()
    }

    /**
     * Follows the same flow as parseIdResult but reads the "_id" key; a missing key gives an empty
     * leadId, and a failure builds the error result inline.
     */
    fun parseMongoIdResult(response: NetworkResult<JSONObject>): LeadResult {
        (response as? SuccessResult)?.data?.let {
            return LeadResult(
                status = parseStatus(it),
                error = mapJson(it),
                leadId = it.optString("_id")
            )
        }

        return LeadResult(status = ResultStatus.ERROR, error = null, leadId = "")
    }

}
