/*
 * Converts camera positions and coordinates between the app's own map types and Google Maps model
 * types, and loads a raw style resource onto a GoogleMap. Conversion goes both ways, so a camera
 * state can be rebuilt after the map reports it.
 */
package app.map.util

import android.content.Context
import logging.Logger
import app.map2.MapCameraPosition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MapStyleOptions
import tgf.core.common.map.LatLng

/**
 * Style failures, whether thrown while loading or rejected by setMapStyle, are logged rather than
 * thrown.
 */
fun GoogleMap.applyMapStyle(context: Context, styleResId: Int) {
    try {
        val mapStyleOptions = MapStyleOptions.loadRawResourceStyle(context, styleResId)
        val tryStyle = setMapStyle(mapStyleOptions)
        if (!tryStyle) {
            Logger.error("Fail to set map style")
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}

/**
 * Bearing is narrowed from Double to Float, and toCameraState widens it back.
 */
fun MapCameraPosition.toCameraPosition() = CameraPosition(
    target.toGoogleLatLng(),
    zoom,
    tilt,
    bearing.toFloat()
)

fun LatLng.toGoogleLatLng() = com.google.android.gms.maps.model.LatLng(latitude, longitude)

fun List<LatLng>.toGoogleLatLngList() = map { it.toGoogleLatLng() }

fun CameraPosition.toCameraState() = MapCameraPosition(
    target.toCommonLatLng(),
    zoom,
    tilt,
    bearing.toDouble()
)

fun com.google.android.gms.maps.model.LatLng.toCommonLatLng() = LatLng(
    latitude,
    longitude
)
