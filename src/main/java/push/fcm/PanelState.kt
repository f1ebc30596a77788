/*
 * The three states a panel can be in: collapsed, expanded or hidden.
 */
package push.fcm

enum class PanelState {
    COLLAPSED,
    EXPANDED,
    HIDDEN
}
