/*
 * Sealed base type for rows in the orders list, so only this module can add subclasses.
 */
package orders.panel

sealed class OrderListItem
