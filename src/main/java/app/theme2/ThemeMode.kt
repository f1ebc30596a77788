/*
 * Theme choices, each carrying a lowercase string value that is private to the enum.
 */
package app.theme2

enum class ThemeMode(private val value: String) {
    DARK(value = "dark"),
    LIGHT(value = "light"),
}
