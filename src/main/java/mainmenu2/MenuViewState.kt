/*
 * Render states for MenuController; Idle shows the menu button.
 */
package mainmenu2

sealed class MenuViewState {
    object Idle : MenuViewState()
}
