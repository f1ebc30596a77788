/*
 * Lists three display states of a panel: collapsed, expanded or hidden.
 */
package app.notification.push

enum class PanelState {
    COLLAPSED,
    EXPANDED,
    HIDDEN,
}
