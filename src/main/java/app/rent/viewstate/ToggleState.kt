/*
 * Two singleton states that say whether a toggle control is enabled.
 */
package app.rent.viewstate

sealed class ToggleState(
    val isEnabled: Boolean
) {
    object EnabledToggle : ToggleState(true)
    object DisabledToggle : ToggleState(false)
}
