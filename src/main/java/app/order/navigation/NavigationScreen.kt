/*
 * Sealed root of the screens, so a when over them can be exhaustive.
 */
package app.order.navigation

sealed class NavigationScreen
