/*
 * Declares the address-picker map presenter's operations: starting it, reading and moving the map
 * centre, reacting to camera moves, and handling the my-location button and location permission
 * outcomes. It also covers opening address search, hiding the loader and dismissing. It inherits
 * MvpPresenter over PickerState, MapCameraListener and ActionCallbacks.
 */
package addresspicker.map

import order.screen.AddressScreen as ComponentName2
import app.map.listener.MapCameraListener
import app.resids.ActionCallbacks
import app.resids.MvpPresenter
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import map.addresspicker.PickerState
import tgf.core.common.map.LatLng

interface AddressPickerMapContract :
    MvpPresenter<PickerState>, MapCameraListener, ActionCallbacks {
    fun start()
    fun getMapCenter(): LatLng
    fun moveMapTo(location: LatLng)

    fun onMapCameraChanged(location: LatLng, locationChangedWhileScaling: Boolean)
    fun setMyLocationButtonEnabled(isEnabled: Boolean)
    fun onMyLocationButtonClick()
    fun requestLocationPermission()
    fun onLocationPermissionDenied(isPermanentlyDenied: Boolean)
    fun showLocationUnavailable()
    fun openAddressSearch()
    fun openSearchAddress(
        searchArguments: SearchAddressArgs,
        startFromMap: Boolean,
        componentName: ComponentName2
    )

    fun hideMapLoader()
    fun dismiss()
}
