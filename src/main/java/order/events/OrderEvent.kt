/*
 * Sealed base of the order events; OrderEvents reads publisherTag when filtering.
 */
package order.events

sealed class OrderEvent(
    val publisherTag: String
)
