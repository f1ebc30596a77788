/*
 * Two singleton states that say whether a view is visible.
 */
package app.rent.viewstate

sealed class VisibilityState(val isVisible: Boolean) {
    object VisibleState : VisibilityState(true)
    object HiddenState : VisibilityState(false)
}
