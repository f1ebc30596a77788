/*
 * A closed set of menu button states, with Idle as the only one.
 */
package menu

sealed class MenuViewState {
    object Idle : MenuViewState()
}
