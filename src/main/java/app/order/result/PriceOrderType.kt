/*
 * OrderTypeBase variant holding an integer price, in units the caller defines.
 */
package app.order.result

class PriceOrderType(val price: Int) : OrderTypeBase()
