/*
 * A single callback, invoked with the marker's PplMarkerData when that marker is clicked.
 */
package app.map.listener

import com.zennomex.presentation.main.map.mapdata.PplMarkerData

interface PplMarkerListener {

    fun onPplMarkerClick(pplMarkerData: PplMarkerData)
}
