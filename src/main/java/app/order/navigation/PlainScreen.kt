/*
 * Another argument-free screen, compared by identity because it is not a data class.
 */
package app.order.navigation

class PlainScreen : NavigationScreen()
