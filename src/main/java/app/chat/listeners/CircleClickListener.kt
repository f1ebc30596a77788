package app.chat.listeners

import app.map.model.MapOverlay

/**
 * Интерфейс для слушателей, которые будут реагировать на клик на шейп круга
 */

interface CircleClickListener {

    /**
     * Receives the clicked overlay itself, not its coordinates.
     */
    fun onCircleClick(circle: MapOverlay)
}
