/*
 * Describes one design toggle by its stored key, label and theme style resource.
 */
package design.toggle

import androidx.annotation.StyleRes

data class DesignToggleProperty(
    val key: String,
    val description: String,
    @StyleRes val style: Int
)
