/*
 * Two menu actions, MENU and BACK, with no extra state.
 */
package app.menu

enum class MenuAction {
    MENU,
    BACK
    ;
}
