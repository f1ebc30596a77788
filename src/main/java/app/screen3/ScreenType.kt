/*
 * Lists screen types; only isHistory is derived, and it is true solely for HISTORY.
 */
package app.screen3

enum class ScreenType {
    ACTIVE_ORDER,
    ORDER_FINISH,
    HISTORY,
    APP_OPEN,
    APP_OPEN_LITE,
    PUSH;

    fun isHistory(): Boolean = this == HISTORY
}
