/*
 * Navigation screen that carries only a title.
 */
package app.order.navigation

class TitleScreen(val title: String) : NavigationScreen()
