package app.alneria.map

import ru.alneria.sdk.map.ScreenPoint

/**
 * Receives the screen point of a press on the map.
 */
interface MapPressListener {
    fun onPress(point: ScreenPoint)
}
