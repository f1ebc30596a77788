/*
 * Declares what a presenter can ask of the address-picking map screen: hide the bottom sheet or
 * current location, show and hide map loading and marker info, start a resolution IntentSender,
 * move the camera, and set button state, screen style, marker movement, restricted zones and map
 * state. Implementers must also satisfy MessageDisplay.
 */
package app.addresspicker

import android.content.IntentSender
import app.core.mvp.MessageDisplay
import com.zennomex.designsystem.button.ButtonComponent
import mapui.MarkerViewInfo
import mapui.SheetDirection
import tgf.core.common.map.LatLng
import tgf.core.settings.domain.entity.RestrictedZoneEntity
import mapscreen.MapState
import mapscreen.ScreenStyle

interface MapScreenView : MessageDisplay {

    fun hideBottomSheet()

    fun hideCurrentLocation()

    fun showMapLoading()

    fun hideMapLoading()

    fun startResolution(intentSender: IntentSender)

    fun setButtonState(buttonState: ButtonComponent.ButtonState)

    fun moveCamera(location: LatLng, needZoom: Boolean, animate: Boolean)

    fun setScreenStyle(screenStyle: ScreenStyle)

    fun updateMarkerMove(markerMoveState: SheetDirection)

    fun showMarkerInfo(markerViewInfo: MarkerViewInfo)

    fun showRestrictedZones(zones: List<RestrictedZoneEntity>)

    fun hideMarkerInfo()

    fun setMapState(state: MapState)
}
