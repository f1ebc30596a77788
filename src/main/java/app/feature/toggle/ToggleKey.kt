/*
 * Supplies the string under which a toggle is stored in preferences.
 */
package app.feature.toggle

interface ToggleKey {
    val key: String
}
