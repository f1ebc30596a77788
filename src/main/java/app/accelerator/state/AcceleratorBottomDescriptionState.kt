/*
 * Holds a bottom text block's title, description and visibility; the only case, Hidden, is blank
 * and invisible.
 */
package app.accelerator.state

sealed class AcceleratorBottomDescriptionState(
    val title: String,
    val description: String,
    val isVisible: Boolean
) {

    object Hidden : AcceleratorBottomDescriptionState(
        title = "",
        description = "",
        isVisible = false
    )
}
