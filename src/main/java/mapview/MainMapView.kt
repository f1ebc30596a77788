/*
 * Declares what the main map presenter can ask of the map screen: draw the map model and its
 * centre marker, move and zoom the camera, offset the map for a given main screen state, toggle
 * the location, AR and map buttons, place the map logo, show follow-me and geo-tracking prompts,
 * hand out the car mover and build route data.
 */
package mapview

import androidx.annotation.DrawableRes
import app.dorroto.CarsMover
import app.map.offset.MapOffset
import app.main.MainScreenState
import app.resids.MvpView
import app.tariff.Route
import com.zennomex.core.route.domain.entity.RouteData
import com.zennomex.core.route.domain.entity.RouteType
import com.zennomex.presentation.main.map.MapModel
import tgf.core.common.map.LatLng

/**
 * The main screen's map, as mainmap.MainMapPresenter drives it (implemented by MainMapFragment).
 */
interface MainMapView : MvpView {
    fun render(mapModel: MapModel)

    fun renderCenterMarker(mapModel: MapModel)

    fun onLocationMarkerChanged(mapModel: MapModel)

    /**
     * needZoom and animate are separate flags, as in the address picker's moveCamera with the same
     * parameters.
     */
    fun showLocation(location: LatLng, needZoom: Boolean, animate: Boolean)

    fun setMapZoom(zoom: Float)

    fun setMapOffset(mapOffset: MapOffset, mainScreenState: MainScreenState)

    fun showMyLocation(visible: Boolean)

    fun setMyLocationButtonIcon(@DrawableRes iconResId: Int)

    fun setMyLocationButtonVisible(visible: Boolean, animate: Boolean)

    fun setFindCarArButtonVisible(visible: Boolean, animate: Boolean)

    fun showMapButtons(visible: Boolean, animate: Boolean)

    fun showFollowMeUnavailable()

    fun updateMapLogoPosition(mainTopEndButtonVisible: Boolean, scheduledOrderPanelVisible: Boolean)

    fun showGeoTrackingDialog()

    fun getMapCarsMover(): CarsMover

    /** Null when the view has no context to style the route with. */
    fun createRouteData(route: Route, routeType: RouteType): RouteData?
}
