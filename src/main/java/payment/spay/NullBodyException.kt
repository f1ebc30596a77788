/*
 * Signals a null response body; the message embeds the given endpoint name.
 */
package payment.spay

class NullBodyException(
    endPoint: String
): IllegalStateException("Body from this service ---$endPoint--- can not be null")
