/*
 * Declares the main map view contract: an MvpView for a presenter to drive map visibility,
 * controls, markers, zoom, camera moves, offsets and map models, and, through RouteDataMapper,
 * route conversion as well.
 */
package ui.map

import app.resids.MvpView
import com.zennomex.presentation.main.map.MapModel
import app.main2.MainScreenState
import mapview.MapHandle
import app.main.offset.MapOffset
import tgf.core.common.map.LatLng

/**
 * Extending RouteDataMapper means any implementer must also provide mapRouteData.
 */
interface MainMapView : MvpView, RouteDataMapper {
    fun setTopControlsVisibility(mainTopEndButtonVisible: Boolean, scheduledOrderPanelVisible: Boolean)

    fun setControlsVisible(visible: Boolean, animate: Boolean)

    fun addMapModel(mapModel: MapModel)

    fun getMapHandle(): MapHandle

    fun setZoom(zoom: Float)

    fun setMarkerIcon(iconResId: Int)

    fun setMarkersVisible(visible: Boolean, animate: Boolean)

    fun updateMapModel(mapModel: MapModel)

    fun resetMap()

    fun setMapVisible(visible: Boolean)

    fun applyMapOffset(mapOffset: MapOffset, mainScreenState: MainScreenState)

    fun moveTo(location: LatLng, needZoom: Boolean, animate: Boolean)

    fun removeMapModel(mapModel: MapModel)
}
