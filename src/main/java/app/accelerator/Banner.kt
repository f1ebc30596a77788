/*
 * Describes a banner's title, description and visibility; its one variant, EmptyBanner, stays
 * hidden.
 */
package app.accelerator

sealed class Banner private constructor(
    val title: String,
    val description: String,
    val visible: Boolean
) {
    object EmptyBanner : Banner(
        title = "",
        description = "",
        visible = false
    )
}
