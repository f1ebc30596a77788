/*
 * Carries receipt details: carrier, payee and dispatcher text, receipt number, nullable start and
 * end times, route distance in meters and duration in seconds.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import java.util.Calendar

class RideReceiptResult(status: ResultStatus, apiError: PaymentError?, val carrierInfo: String, val payeeInfo: String, val dispatcherInfo: String, val receiptNumber: String, val startDate: Calendar?, val endDate: Calendar?, val routeDistanceMeters: Long, val routeDurationSeconds: Long)
    : BaseResult(status, apiError)
