/*
 * Declares the commands a map screen view must accept: camera movement and zoom, my-location and
 * control visibility, map model updates, region display and layout offsets. By extending
 * MessageDisplay and RouteResolver, any implementation must also show messages and return route
 * data for a route and route type.
 */
package mapui

import app.dorroto.CarsMover
import app.core.mvp.MessageDisplay
import app.main.MainScreenState
import app.map.offset.MapOffset
import city.config.CityDetails
import com.zennomex.presentation.main.map.MapModel
import tgf.core.common.map.LatLng

interface MainMapView: MessageDisplay, RouteResolver {

    val cameraController: CarsMover

    fun setMyLocationVisible(visible: Boolean, animate: Boolean)

    fun setMapModel(mapModel: MapModel)

    fun setMapModelWithoutAnimation(mapModel: MapModel)

    fun setZoom(zoom: Float)

    fun setZoomControlsVisible(visible: Boolean, animate: Boolean)

    fun setMyLocationIcon(iconResId: Int)

    fun updateMapModel(mapModel: MapModel)

    fun showRegions(regions: List<CityDetails?>)

    fun resetMap()

    fun applyLayout(mapOffset: MapOffset, mainScreenState: MainScreenState)

    fun setCompassVisible(visible: Boolean)

    /**
     * The location parameter is nullable, so implementations must handle a null target; zooming
     * and animation are chosen by separate flags.
     */
    fun moveCamera(location: LatLng?, needZoom: Boolean, animate: Boolean)

    fun setButtonsVisible(mainTopEndButtonVisible: Boolean, scheduledOrderPanelVisible: Boolean)
}
