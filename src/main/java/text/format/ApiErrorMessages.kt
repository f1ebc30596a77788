/*
 * Builds text shown to users for payment API errors, with a default message and an optional
 * description.
 */
package text.format

import payment.errors.PaymentError

interface ApiErrorMessages {

    fun getDefaultMessage(): String

    fun getMessageForApiError(apiError: PaymentError): String

    fun getDescriptionForApiError(apiError: PaymentError): String?
}
