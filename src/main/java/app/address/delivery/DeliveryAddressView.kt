/*
 * Presenter contract for the delivery address screen, bound to OrderCancelRouter.
 */
package app.address.delivery

import app.core.mvp.Presenter
import app.ordercancel.router.OrderCancelRouter

interface DeliveryAddressView : Presenter<OrderCancelRouter>
