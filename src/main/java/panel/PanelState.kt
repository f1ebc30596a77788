/*
 * Four panel states, enabled (expanded or collapsed), disabled or inactive, without logic.
 */
package panel

enum class PanelState {

    ENABLED_EXPANDED,

    ENABLED_COLLAPSED,

    DISABLED,

    INACTIVE

}
