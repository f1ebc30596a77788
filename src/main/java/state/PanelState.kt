/*
 * The two states a panel can be in: opened or closed.
 */
package state

enum class PanelState {
    OPENED,
    CLOSED
}
