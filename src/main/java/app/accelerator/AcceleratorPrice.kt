/*
 * A selectable acceleration price: display title, integer amount and selection flag.
 */
package app.accelerator

data class AcceleratorPrice(
    val title: String,
    val value: Int,
    val isSelected: Boolean
)
