/*
 * MVP view contract for a button whose visibility and navigation target the presenter sets.
 */
package app.button

import app.navigation2.NavigationTarget
import app.resids.MvpView

interface ActionButtonView : MvpView {
    fun setVisibility(isVisible: Boolean)
    fun setState(state: NavigationTarget)
}
