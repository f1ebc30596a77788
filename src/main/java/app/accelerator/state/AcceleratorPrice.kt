/*
 * One selectable price option: a display title, an Int value and a selection flag.
 */
package app.accelerator.state

data class AcceleratorPrice(
    val title: String,
    val value: Int,
    val isSelected: Boolean
)
