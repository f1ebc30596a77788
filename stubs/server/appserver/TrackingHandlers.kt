// The order's later states on the app server's stand-in (see AppServer): the stand-in dispatches no
// driver itself, so a test (or the start command) moves an order on with moveOrder, as a driver's
// app would: the order's status ("s"), its car's status ("ed") and its driver and car ("dr", "a*")
// change in the kept order (get_user_orders_3, car_position read them) and the app is told over the
// signals socket ("order has changed", app.orders.OrderSignal "2": id, version, status, car status).
// client_notified: the user tells the waiting driver that they are coming out (kept on the order).
package appserver

object TrackingHandlers {
    /** Order statuses (tgf.core.constants.InternalOrderStatus) and car statuses (InternalCarStatus). */
    const val EXECUTING = 1
    const val COMPLETED = 2
    const val NOT_ARRIVED = 3
    const val ARRIVED = 4
    const val CLIENT_IN_CAR = 22

    fun register(server: AppServer) {
        server.handle("client_notified") { q ->
            val user = q.state.signedIn(q.params) ?: return@handle SignInHandlers.error("user_not_authorized")
            val order = q.state.orders.firstOrNull { it.userId == user.id && it.id == q.param("order_id")?.toLongOrNull() && it.open }
                ?: return@handle SignInHandlers.error("order_not_found")
            order.json.put("client_notified", 1)
            SignInHandlers.ok()
        }
    }

    fun moveOrder(server: AppServer, order: ServerState.Order, status: Int, carStatus: Int, car: ServerState.Car? = null) {
        synchronized(order) {
            if (car != null) {
                car.free = false
                order.json.put("dr", car.id).put("ai", car.brand).put("am", car.model).put("ad", car.color).put("ac", car.number)
            }
            order.json.put("s", status).put("ed", carStatus).put("v", order.json.optInt("v") + 1)
            order.open = status < COMPLETED
        }
        server.signals.event("2", order.id, order.json.optInt("v"), status, carStatus)
    }
}
