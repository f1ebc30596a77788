/*
 * Navigation screen with title, subtitle, message and an optional count.
 */
package app.order.navigation

class CountedMessageScreen(
    val title: String,
    val subtitle: String,
    val count: Int?,
    val message: String
) : NavigationScreen()
