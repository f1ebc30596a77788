/*
 * Lists the choices a user can make on an update screen, each with its event string.
 */
package app.order.source

enum class SelectType(val analyticsValue: String) {
    UPDATE("update"),
    POSTPONE("postpone"),
    CLOSE("close")
}
