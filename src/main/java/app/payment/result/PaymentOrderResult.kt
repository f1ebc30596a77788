package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

/**
 * Order details from a payment call; only the link is always present, other fields may be null.
 */
class PaymentOrderResult(
    status: ResultStatus,
    error: PaymentError?,
    private val link: String,
    private val merchantLogin: String?,
    private val orderNumber: String?,
    private val invoiceId: String?,
    private val deeplink: String?,
) : BaseResult(status, error) {

    fun getInvoiceId(): String? = invoiceId

    fun getLink(): String = link

    fun getMerchantLogin(): String? = merchantLogin

    fun getOrderNumber(): String? = orderNumber
}
