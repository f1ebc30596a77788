package app.screen2

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes

/**
 * How the map address picker shows the address being picked: the icon beside the address line and
 * the theme attribute of the centre marker's colour (pick-up, destination, drop-off).
 */
data class ScreenStyle(
    @DrawableRes val addressIconRes: Int,
    @AttrRes val markerColorAttr: Int
)
