/*
 * Two theme modes, each carrying a private lowercase string value.
 */
package app.theme

enum class ThemeMode(private val value: String) {
    DARK("dark"),
    LIGHT("light")
}
