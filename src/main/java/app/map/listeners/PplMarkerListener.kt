/*
 * Declares one callback that receives the data of a clicked marker.
 */
package app.map.listeners

import com.zennomex.presentation.main.map.mapdata.PplMarkerData

interface PplMarkerListener {
    fun onPplMarkerClick(pplMarkerData: PplMarkerData)
}
