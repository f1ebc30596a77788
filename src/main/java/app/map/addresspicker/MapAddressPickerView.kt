/*
 * Declares the contract for the map-based address picker: camera movement and centring, the
 * my-location button, permission and map error states, loading indicators and opening address
 * search.
 */
package app.map.addresspicker

import app.addresspicker.MapScreenView
import app.core.mvp.ActionListener
import app.core.mvp.Presenter
import app.map.listeners.CameraListener
import app.search.ComponentName
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import tgf.core.common.map.LatLng

/**
 * Combines Presenter over MapScreenView with camera and action listener callbacks, so one
 * implementation receives both screen events and commands.
 */
interface MapAddressPickerView : Presenter<MapScreenView>,
    CameraListener, ActionListener {

    fun start()

    fun setMyLocationEnabled(isEnabled: Boolean)

    fun onCameraChanged(location: LatLng, locationChangedWhileScaling: Boolean)
    fun hideMyLocationButton()
    fun showMapError()
    fun onMyLocationButtonClick()
    fun moveCameraTo(location: LatLng)
    fun getCameraCenter(): LatLng

    fun showPermissionDenied(isPermanentlyDenied: Boolean)
    fun showLoading()
    /**
     * startFromMap and componentName are passed through with the search arguments.
     */
    fun openSearch(searchArguments: SearchAddressArgs, startFromMap: Boolean, componentName: ComponentName)

    fun hideProgress()

    fun hideLoading()
}
