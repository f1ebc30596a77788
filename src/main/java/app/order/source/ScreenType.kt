/*
 * Lists the screen kinds that update analytics reports, each with its event string.
 */
package app.order.source

enum class ScreenType(val analyticsValue: String) {
    FORCED("forced"),
    FLEXIBLE_ON_START("flexible_on_start"),
    FLEXIBLE_ON_WAY("flexible_on_way")
}
