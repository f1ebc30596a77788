package ppl

import android.graphics.Point
import com.zennomex.presentation.main.map.mapdata.PplMarkerData

/** PPL: Представление (данные для отрисовки) для маркера на карте */
data class PplViewMarkerData(
    val markerData: PplMarkerData,
    val point: Point
) {
    /**
     * Marker id comes from the wrapped marker data, not from the screen point.
     */
    fun getMarkerId() = markerData.id
}
