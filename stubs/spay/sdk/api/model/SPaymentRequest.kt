// Stand-in for the SPay payment SDK (spay.sdk, not served by Maven Central): one payment to make.
package spay.sdk.api.model

import android.content.Context
import spay.sdk.api.PaymentResult

class SPaymentRequest(
    val context: Context,
    val transactionId: String,
    val bankInvoiceId: String,
    val orderNumber: String,
    val merchantLogin: String?,
    val merchantDisplayName: String,
    val phoneNumber: String,
    val callback: (PaymentResult) -> Unit
)
