/*
 * Models loader visibility as two singleton states that each carry an isVisible flag.
 */
package app.renttime.model

sealed class LoaderState private constructor(val isVisible: Boolean) {

    object Visible : LoaderState(isVisible = true)

    object Hidden : LoaderState(isVisible = false)
}
