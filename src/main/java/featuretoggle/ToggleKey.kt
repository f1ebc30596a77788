/*
 * Supplies the string under which a toggle's value and mode are stored.
 */
package featuretoggle

interface ToggleKey {
    val key: String
}
