package markers

import com.zennomex.presentation.main.map.mapdata.InfoMarkerData

/**
 * What the main map screen attaches to an info marker's map pin, so a click on the pin finds the
 * marker's data (and so its expandable container).
 */
data class MapItemPayload(val infoMarkerData: InfoMarkerData)
