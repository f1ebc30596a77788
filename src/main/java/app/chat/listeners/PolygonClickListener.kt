package app.chat.listeners

import app.map.model.MapInteractive

/**
 * Интерфейс для слушателей, которые будут реагировать на клик на полигон
 */

interface PolygonClickListener {

    /**
     * Receives the clicked shape as MapInteractive, not a specific polygon type.
     */
    fun onPolygonClick(polygon: MapInteractive)
}
