/*
 * Contract for the follow-me screen, combining a presenter of MapView2 with action callbacks and
 * map camera events, and exposing calls for following, camera moves, markers, tooltip, loader,
 * error and start-button state.
 */
package app.followme

import app.map.listener.MapCameraListener
import app.resids.ActionCallbacks
import app.resids.MvpPresenter
import tgf.core.common.map.LatLng
import ui.map.MapView2

interface FollowMeView : MvpPresenter<MapView2>, ActionCallbacks, MapCameraListener {
    fun startFollowing()

    fun stopFollowing()

    fun moveCamera(location: LatLng, locationChangedWhileScaling: Boolean)

    fun addMarker(location: LatLng)

    fun clearMap()

    fun showTooltip()

    fun hideTooltip()

    fun getCameraPosition(): LatLng

    fun start()

    fun showError()

    fun showLoader()

    fun hideLoader()

    fun showStartButton()

    fun hideProgress()
}
