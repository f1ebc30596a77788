/*
 * Parses two receipt responses: a receipt URL and the receipt details. Each returns an ERROR
 * result built with mapResponse when the response is not a SuccessResult. Otherwise status and
 * apiError come from parseStatus and mapJson on the body.
 */
package app.order.parser

import app.order.result.RideReceiptResult
import app.order.result.UrlResult
import app.tips.mapper.BaseResponseMapper
import date.format.DateFormats
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject

class OrderReceiptParser : BaseResponseMapper() {

    fun parseUrlResult(response: NetworkResult<JSONObject>): UrlResult {
        val data = (response as? SuccessResult)?.data ?: return UrlResult(
            status = ResultStatus.ERROR,
            apiError = mapResponse(response),
            url = ""
        )
        data ?: return UrlResult(
            status = ResultStatus.ERROR,
            apiError = mapResponse(response),
            url = ""
        )
        // A success body with a missing or empty url still counts as ERROR. Its apiError comes
        // from mapResponse on the whole response, not mapJson on the body, and url stays an empty
        // string.
        val url = data.optString("url")
        if (url.isEmpty()) {
            return UrlResult(
                status = ResultStatus.ERROR,
                apiError = mapResponse(response),
                url = ""
            )
        }
        return UrlResult(
            status = parseStatus(data),
            apiError = mapJson(data),
            url = url
        )
    }

    /**
     * The error result sets every text field to an empty string, both dates to null and both route
     * numbers to 0.
     */
    fun parseReceipt(response: NetworkResult<JSONObject>): RideReceiptResult {
        val data = (response as? SuccessResult)?.data ?: return RideReceiptResult(
            status = ResultStatus.ERROR,
            apiError = mapResponse(response),
            carrierInfo = "",
            payeeInfo = "",
            dispatcherInfo = "",
            receiptNumber = "",
            startDate = null,
            endDate = null,
            routeDistanceMeters = 0,
            routeDurationSeconds = 0
        )

        data ?: return RideReceiptResult(
            status = ResultStatus.ERROR,
            apiError = mapResponse(response),
            carrierInfo = "",
            payeeInfo = "",
            dispatcherInfo = "",
            receiptNumber = "",
            startDate = null,
            endDate = null,
            routeDistanceMeters = 0,
            routeDurationSeconds = 0
        )

        // Missing text keys become empty strings, and missing route distance and duration become
        // 0. Both dates are parsed with no time zone, unlike the city-based zone that
        // parseOrderState uses.
        return RideReceiptResult(
            status = parseStatus(data),
            apiError = mapJson(data),
            carrierInfo = data.optString("carrier_info"),
            payeeInfo = data.optString("payee_info"),
            dispatcherInfo = data.optString("dispatcher_info"),
            receiptNumber = data.optString("receipt_number"),
            startDate = data.optString("start_date")?.let {
                DateFormats.dateTimeSecondsFormat.parse(it, null)
            },
            endDate = data.optString("end_date")?.let {
                DateFormats.dateTimeSecondsFormat.parse(it, null)
            },
            routeDistanceMeters = data.optLong("route_distance_meters"),
            routeDurationSeconds = data.optLong("route_duration_seconds")
        )
    }
}
