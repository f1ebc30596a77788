package payment.model

/**
 * How much a payment method can cover: a fixed amount, or any price.
 */
sealed class PaymentAvailability {

    class Limited(val limit: Int) : PaymentAvailability()

    class Unlimited : PaymentAvailability()
}
