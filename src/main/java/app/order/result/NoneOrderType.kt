/*
 * Data-free singleton variant of the sealed OrderTypeBase hierarchy.
 */
package app.order.result

object NoneOrderType : OrderTypeBase()
