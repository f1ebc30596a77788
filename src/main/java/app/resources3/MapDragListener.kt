/*
 * Receives the three stages of a map drag: begin with its data, each move point, then end.
 */
package app.resources3

import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.ScreenPoint

interface MapDragListener {

    fun onDragBegin(data: DragBeginData)

    fun onDragMove(point: ScreenPoint)

    fun onDragEnd()
}
