/*
 * Base type for payment events; subclasses may override the publisher tag, which is null by
 * default.
 */
package app.payments.events

abstract class PaymentEvent {

    open val publisherTag: String? = null
}
