package app.alneria.map

import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.ScreenPoint

/**
 * Receives a drag gesture's begin data, each moved screen point, then its end.
 */
interface MapDragListener {
    fun onDragBegin(data: DragBeginData)
    fun onDragMove(point: ScreenPoint)
    fun onDragEnd()
}
