/*
 * Supplies a fallback message plus short and detailed texts for a payment error.
 */
package numberformat

import app.order.error.PaymentError

interface ApiErrorMessages {
    fun getDefaultMessage(): String
    fun getMessage(apiError: PaymentError): String
    fun getDetailedMessage(apiError: PaymentError): String
}
