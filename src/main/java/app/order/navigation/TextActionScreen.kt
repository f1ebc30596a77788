/*
 * Navigation screen with a title and message, plus a button text paired with a url string.
 */
package app.order.navigation

class TextActionScreen(
    val title: String,
    val message: String,
    val buttonText: String,
    val url: String
) : NavigationScreen()
