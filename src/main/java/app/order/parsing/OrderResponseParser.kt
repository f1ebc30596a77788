/*
 * Maps JSON replies into ConsultationResponse or LeadResponse. A successful result with a body
 * yields its status, error and id, and anything else yields a fixed error response.
 */
package app.order.parsing

import app.order.response.ConsultationResponse
import app.order.response.LeadResponse
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult

class OrderResponseParser : ResponseMapper(){
    fun parseOrder(response: Result2<JSONObject>): ConsultationResponse {
        (response as? SuccessResult)?.response?.let { response ->
            val status = parseStatus(response)
            val error = parseError(response)
            // The consultation id is read from "id" and is empty when absent.
            val orderId = response.optString("id")
            return ConsultationResponse(
                status,
                error,
                orderId,
            )
        }
        return ConsultationResponse.error()
    }

    fun parseCreatedOrder(response: Result2<JSONObject>): LeadResponse {
        (response as? SuccessResult)?.response?.let { response ->
            val status = parseStatus(response)
            val error = parseError(response)
            // Created leads carry their id under "_id" instead.
            val orderId = response.optString("_id")
            return LeadResponse(
                status,
                error,
                orderId,
            )
        }
        // The fallback has status ERROR, no error object and an empty id.
        return LeadResponse(
            ResultStatus.ERROR,
            null,
            "",
        )
    }

}
