package app.alneria.map

import ru.alneria.sdk.map.ScreenPoint

/**
 * Receives the screen point where a tap on the map happened.
 */
interface MapTapListener {
    fun onTap(point: ScreenPoint)
}
