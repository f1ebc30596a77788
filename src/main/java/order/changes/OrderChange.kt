/*
 * Sealed base for the kinds of order change, such as CountChange.
 */
package order.changes

sealed class OrderChange
