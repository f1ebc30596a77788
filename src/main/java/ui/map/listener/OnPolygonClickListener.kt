/*
 * Click callback that receives the clicked polygon as a MapShape.
 */
package ui.map.listener

import app.map2.MapShape

interface OnPolygonClickListener {
    fun onPolygonClick(polygon: MapShape)
}
