/*
 * Navigation screen with title, subtitle, description, optional count and action text.
 */
package app.order.navigation

class TitledCountScreen(
    val title: String,
    val subtitle: String,
    val description: String,
    val count: Int?,
    val actionText: String
) : NavigationScreen()
