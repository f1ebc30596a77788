/*
 * View settings holding an optional style resource id for a lite map.
 */
package app.map.model

import androidx.annotation.StyleRes

data class LiteMapViewOptions(
    @StyleRes val styleResId: Int?
)
