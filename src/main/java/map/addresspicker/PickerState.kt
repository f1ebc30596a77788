/*
 * Lists the calls the address picker's presenter makes on its screen: finishing with a result,
 * camera and marker moves, restricted zones, location permission prompts, the action button state,
 * the screen style and the bottom sheet, which renderBottomSheet draws from one of the three
 * SheetState cases.
 */
package map.addresspicker

import android.content.IntentSender
import app.resids.MvpView
import app.screen2.ScreenStyle
import com.zennomex.designsystem.button.ButtonComponent
import mapui.SheetDirection
import tgf.core.common.map.LatLng
import tgf.core.settings.domain.entity.RestrictedZoneEntity
import ui.map.MarkerViewInfo

/**
 * The map address picker screen as its presenter (addresspicker.map.AddressPickerMapContract)
 * drives it; AddressPickerFragment implements it.
 */
interface PickerState : MvpView {
    fun finishWithResultOk()
    fun onMarkerMoveStateChanged(markerMoveState: SheetDirection)
    fun showRestrictedZones(zones: MutableList<RestrictedZoneEntity>)
    fun enableMyLocation()
    fun showLocationPermissionRequired()
    fun requestLocationPermission()
    fun showBackButton()
    fun renderBottomSheet(state: SheetState)
    fun startIntentSender(intentSender: IntentSender)
    fun setActionButtonState(buttonState: ButtonComponent.ButtonState)
    fun applyScreenStyle(screenStyle: ScreenStyle)
    /**
     * needZoom and animate are independent flags, so a move can recentre without zooming or jump
     * without animation.
     */
    fun moveCamera(location: LatLng, needZoom: Boolean, animate: Boolean)
    fun showMarkerInfo(markerViewInfo: MarkerViewInfo)
}
