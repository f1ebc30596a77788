/*
 * Same fields as TitledCountScreen, plus a java.net.URI target.
 */
package app.order.navigation

import java.net.URI

class UriScreen(
    val title: String,
    val subtitle: String,
    val description: String,
    val count: Int?,
    val actionText: String,
    val uri: URI
) : NavigationScreen()
