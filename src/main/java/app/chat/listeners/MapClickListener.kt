package app.chat.listeners

import tgf.core.common.map.LatLng

/**
 * Интерфейс для слушателей, которые будут реагировать на клик по карте
 */

interface MapClickListener {

    /**
     * Receives the geographic point of the tap on the map.
     */
    fun onMapClick(location: LatLng)
}
