package spay.sdk.api

/**
 * Closed set of payment options. Only WithBinding carries data, a binding id, so a when over it
 * needs no else branch.
 */
sealed interface SPayMethod {
    data class WithBinding(
        val bindingId: String
    ) : SPayMethod

    object Default : SPayMethod
    object WithPartPay : SPayMethod
    object WithBonuses : SPayMethod
    object WithoutRefresh : SPayMethod
    object WithPaymentAccount : SPayMethod
    object WithPhoneNumber : SPayMethod
    object WithBankInvoiceId : SPayMethod
}
