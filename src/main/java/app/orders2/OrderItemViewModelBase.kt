/*
 * Sealed root, so code that handles order-list items can match exhaustively on its subclasses.
 */
package app.orders2

sealed class OrderItemViewModelBase
