/*
 * Converts camera positions and coordinates between the app's map model and Google Maps types, and
 * applies a raw-resource map style. Conversions are field by field. Only bearing changes type:
 * Double in the app model, Float in Google's.
 */
package map.google

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng as GoogleLatLng
import com.google.android.gms.maps.model.MapStyleOptions
import logging.Logger2
import app.map.model.MapCameraPosition
import tgf.core.common.map.LatLng

fun GoogleMap.applyMapStyle(
    context: Context,
    styleResId: Int
) {
    // Style failures are only logged and never thrown. A false result from setMapStyle and any
    // exception, such as a missing resource, both end here.
    try {
        val options = MapStyleOptions.loadRawResourceStyle(context, styleResId)
        val ok = setMapStyle(options)
        if (!ok) {
            Logger2.logError("Fail to set map style")
        }
    } catch (e: Exception) {
        Logger2.logException(e)
    }
}

fun MapCameraPosition.toGoogleCameraPosition(): CameraPosition =
    CameraPosition(
        target.toGoogleLatLng(),
        zoom,
        tilt,
        bearing.toFloat()
    )

fun LatLng.toGoogleLatLng(): GoogleLatLng = GoogleLatLng(latitude, longitude)

fun List<LatLng>.toGoogleLatLngs(): List<GoogleLatLng> = map { it.toGoogleLatLng() }

/**
 * Reverses toGoogleCameraPosition. A bearing that went through Float keeps only Float precision.
 */
fun CameraPosition.toCameraState(): MapCameraPosition =
    MapCameraPosition(
        target.toCommonLatLng(),
        zoom,
        tilt,
        bearing.toDouble()
    )

fun GoogleLatLng.toCommonLatLng(): LatLng = LatLng(latitude, longitude)
