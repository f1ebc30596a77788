/*
 * Describes one switchable design override: its storage key, label and style.
 */
package designsystem

import androidx.annotation.StyleRes

data class DesignToggleProperty(
    val key: String,
    val description: String,
    @StyleRes val style: Int,
)
