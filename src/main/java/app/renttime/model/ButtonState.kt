/*
 * Models a button's enabled flag as two singleton states, Enabled and Disabled.
 */
package app.renttime.model

sealed class ButtonState private constructor(
    val isEnabled: Boolean
) {

    object Enabled : ButtonState(true)

    object Disabled : ButtonState(false)
}
