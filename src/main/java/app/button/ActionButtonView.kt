package app.button

import app.navigation2.NavigationTarget
import app.resids.j_2

/**
 * A view contract with visibility and a navigation target state.
 */
interface ActionButtonView : j_2 {
    fun setVisibility(isVisible: Boolean)
    fun setState(state: NavigationTarget)
}
