/*
 * Returns a payment link with an optional merchant login, order number, invoice id and deeplink,
 * plus status and error.
 */
package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class PaymentLinkResponse(
    status: ResultStatus,
    error: PaymentError?,
    val link: String,
    val merchantLogin: String?,
    val orderNumber: String?,
    val invoiceID: String?,
    val deeplink: String?,
) : StatusResult(status, error)
