/*
 * Click callback that receives the clicked circle as a MapOverlay.
 */
package ui.map.listener

import app.map2.MapOverlay

interface OnCircleClickListener {
    fun onCircleClick(circle: MapOverlay)
}
