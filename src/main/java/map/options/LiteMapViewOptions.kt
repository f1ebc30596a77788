/*
 * Settings for the map view: a style resource id, which may be null.
 */
package map.options

import androidx.annotation.StyleRes

data class LiteMapViewOptions(
    @StyleRes
    val styleResId: Int?,
)
