/*
 * Initial map view settings: a starting camera position, plus an optional style resource and
 * background color.
 */
package app.map.model

import androidx.annotation.ColorInt
import androidx.annotation.StyleRes

data class MapViewOptions(
    val cameraPosition: MapCameraPosition,
    @StyleRes val styleResId: Int?,
    @ColorInt val backgroundColor: Int?,
)
