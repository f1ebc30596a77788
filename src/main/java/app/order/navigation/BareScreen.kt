/*
 * Navigation screen that carries no arguments.
 */
package app.order.navigation

class BareScreen : NavigationScreen()
