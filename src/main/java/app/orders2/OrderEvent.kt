/*
 * Lists order-related event kinds and offers a check for history.
 */
package app.orders2

enum class OrderEvent {

    ACTIVE_ORDER,
    ORDER_FINISH,
    HISTORY,
    APP_OPEN,
    APP_OPEN_LITE,
    PUSH;

    fun isHistory() = this == HISTORY

}
