/*
 * Sealed root of order types; NoneOrderType and PriceOrderType are its variants shown here.
 */
package app.order.result

sealed class OrderTypeBase
