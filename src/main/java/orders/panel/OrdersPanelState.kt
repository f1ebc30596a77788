package orders.panel

/**
 * The controller starts in HIDDEN before any panel is attached.
 */
enum class OrdersPanelState {
    SHOWN,
    HIDDEN
}
