package order.push

/**
 * Sealed, so an exhaustive when over order events must handle every subclass in this package.
 */
sealed class OrderEvent
