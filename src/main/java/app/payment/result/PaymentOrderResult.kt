/*
 * Carries a created payment order's link, merchant login, order number and invoice id, plus a
 * private deeplink, with status and error. Each public value is stored in a property whose JVM
 * getter is renamed with @get:JvmName. That renaming lets the explicit get functions own the plain
 * getter names without a JVM signature clash.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class PaymentOrderResult(
    status: ResultStatus,
    error: PaymentError?,
    link: String,
    merchantLogin: String?,
    orderNumber: String?,
    invoiceId: String?,
    private val deeplink: String?,
) : BaseResult(status, error) {

    // Kotlin callers read the properties, others call the get functions below: both give the same values.
    @get:JvmName("linkValue")
    val link: String = link

    @get:JvmName("merchantLoginValue")
    val merchantLogin: String? = merchantLogin

    @get:JvmName("orderNumberValue")
    val orderNumber: String? = orderNumber

    @get:JvmName("invoiceIdValue")
    val invoiceId: String? = invoiceId

    fun getInvoiceId(): String? = invoiceId

    fun getLink(): String = link

    fun getMerchantLogin(): String? = merchantLogin

    fun getOrderNumber(): String? = orderNumber
}
