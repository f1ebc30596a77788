package app.map2

import android.graphics.Point
import android.graphics.PointF

import tgf.core.common.map.LatLng

/**
 * Используется для преобразования координат между географическими и экранными
 */
interface Projection2 {

    /**
     * Преобразует географические координаты в точку на экране
     */
    fun toScreenLocation2(location: LatLng): Point?

    /**
     * Преобразует список географических координат в точки на экране
     */
    fun toScreenLocations(
        locations: List<LatLng>,
        viewHeight: Int,
        viewWidth: Int,
    ): List<PointF?>?
}
