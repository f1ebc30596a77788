/*
 * Connects an Android Auto SurfaceContainer to the SDK map. It builds a Map from MapOptions,
 * attaches a renderer and a surface provider to it, and bundles all three in a MapContainer.
 * createAndInitMap is the entry point, and the other functions take that container through surface
 * swaps, visibility changes and teardown. Host gestures become begin, scale-or-shift and end event
 * triples that are fed directly to the map.
 */
package ru.alneria.sdk.androidauto

import android.os.SystemClock
import androidx.car.app.SurfaceContainer

import kotlin.math.ln

import ru.alneria.sdk.Context
import ru.alneria.sdk.Duration
import ru.alneria.sdk.Future
import ru.alneria.sdk.ScreenSize
import ru.alneria.sdk.createDefaultSource
import ru.alneria.sdk.map.AttributeValue
import ru.alneria.sdk.map.DeviceDensity
import ru.alneria.sdk.map.DevicePpi
import ru.alneria.sdk.map.DirectMapControlBeginEvent
import ru.alneria.sdk.map.DirectMapControlEndEvent
import ru.alneria.sdk.map.DirectMapScalingEvent
import ru.alneria.sdk.map.DirectMapShiftEvent
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapBuilder
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.MapRenderer
import ru.alneria.sdk.map.MapSurfaceProvider
import ru.alneria.sdk.map.MapTheme
import ru.alneria.sdk.map.MapVisibilityState
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.ScreenShift

internal fun createAndInitMap(
    sdkContext: Context,
    mapOptions: MapOptions,
    surfaceContainer: SurfaceContainer,
    resultCallback: (MapContainer) -> Unit,
    errorCallback: (Exception) -> Unit,
): AutoCloseable {
    // Pixel density and size come from the host surface container, so the map is sized for that
    // surface from the start.
    val future = createMap(
        sdkContext,
        mapOptions,
        DevicePpi(surfaceContainer.dpi.toFloat()),
        ScreenSize(surfaceContainer.width, surfaceContainer.height),
    )
    // initMap runs only in the success callback, so the renderer and surface provider are created
    // only once the map exists. Failures go straight to errorCallback.
    future.onComplete({ map ->
        resultCallback(initMap(map, mapOptions, surfaceContainer))
    }, { error ->
        errorCallback(error)
    })
    // The pending future itself is the AutoCloseable handle returned to the caller.
    return future
}

internal fun createMap(
    sdkContext: Context,
    mapOptions: MapOptions,
    devicePpi: DevicePpi,
    screenSize: ScreenSize,
): Future<Map> = MapBuilder().apply {
    // A missing theme falls back to the default theme, and missing sources fall back to a single
    // default source.
    val theme = mapOptions.mapTheme ?: MapTheme.defaultTheme
    val themeAttribute = AttributeValue(theme.name)
    setAttribute("theme", themeAttribute)
    val sources = mapOptions.sources ?: listOf(createDefaultSource(sdkContext))
    sources.forEach { source -> addSource(source) }
    setSize(screenSize)
    // Density is ppi divided by 160, e.g. 320 ppi gives 2.0.
    setDevicePpi(devicePpi, DeviceDensity(devicePpi.value / 160.0f))
    setPosition(mapOptions.position)
    setAttributes(mapOptions.mapAttributes)

    // These settings are applied only when the options set them, and otherwise the builder keeps
    // its own values.
    mapOptions.styleFile?.let { setStyle(sdkContext, it) }
    mapOptions.fontIconSizeMultiplier?.let { setFontIconSizeMultiplier(it.toFloat()) }
    mapOptions.graphicsPreset?.let { setGraphicsPreset(it) }
}.createMap(sdkContext)

internal fun destroyMap(mapContainer: MapContainer) {
    // The map is hidden first, and then the renderer and surface provider are closed before the
    // map they were created from.
    setMapHidden(mapContainer)
    mapContainer.renderer.close()
    mapContainer.surfaceProvider.close()
    mapContainer.map.close()
}

internal fun destroyMapSurface(mapContainer: MapContainer) {
    // Only the surface is released here. The map, renderer and provider stay alive, so
    // setMapSurface can attach a new surface later.
    mapContainer.surfaceProvider.destroySurface()
}

internal fun initMap(
    map: Map,
    mapOptions: MapOptions,
    surfaceContainer: SurfaceContainer,
): MapContainer {
    val renderer = MapRenderer.create(map)
        .also { it.setMaxFps(mapOptions.maxFps, mapOptions.powerSavingMaxFps) }
    val surfaceProvider = MapSurfaceProvider.get(map).also {
        it.setSurface(surfaceContainer.surface, ScreenSize(surfaceContainer.width, surfaceContainer.height))
    }
    return MapContainer(map, renderer, surfaceProvider)
}

private fun log2(value: Double): Double {
    return ln(value) / ln(2.0)
}

/**
 * scaleFactor is turned into a log2 zoom step: 2.0 gives +1, 0.5 gives -1 and 1.0 gives 0. The
 * factor must be positive for the logarithm to be finite.
 */
internal fun scaleMap(map: Map, focusX: Float, focusY: Float, scaleFactor: Float) {
    // One elapsedRealtime timestamp serves both the gesture and its end event, so a single scale
    // is wrapped in one begin/end control pair.
    val deltaTime = Duration(SystemClock.elapsedRealtime())
    map.`$processEvent`(DirectMapControlBeginEvent())
    map.`$processEvent`(
        DirectMapScalingEvent(
            log2(scaleFactor.toDouble()).toFloat(),
            deltaTime,
            ScreenPoint(focusX, focusY),
        ),
    )
    map.`$processEvent`(DirectMapControlEndEvent(deltaTime))
}

internal fun scrollMap(map: Map, distanceX: Float, distanceY: Float) {
    val deltaTime = Duration(SystemClock.elapsedRealtime())
    map.`$processEvent`(DirectMapControlBeginEvent())
    // Distances are negated before shifting, e.g. a scroll distance of (10, -5) becomes
    // ScreenShift(-10, 5).
    map.`$processEvent`(
        DirectMapShiftEvent(
            ScreenShift(-distanceX, -distanceY),
            ScreenPoint(0.5f, 0.5f),
            deltaTime,
        ),
    )
    map.`$processEvent`(DirectMapControlEndEvent(deltaTime))
}

internal fun setMapHidden(mapContainer: MapContainer) {
    updateMapVisibility(mapContainer, visible = false)
}

internal fun setMapSurface(mapContainer: MapContainer, surfaceContainer: SurfaceContainer) {
    mapContainer.surfaceProvider.setSurface(surfaceContainer.surface, ScreenSize(surfaceContainer.width, surfaceContainer.height))
}

internal fun setMapVisible(mapContainer: MapContainer) {
    updateMapVisibility(mapContainer, visible = true)
}

internal fun updateMapVisibility(mapContainer: MapContainer, visible: Boolean) {
    // The provider's active flag and the map's visibility state are set together, so the show and
    // hide calls keep them in step.
    mapContainer.surfaceProvider.isActive = visible
    mapContainer.map.setMapVisibilityState(
        when (visible) {
            true -> MapVisibilityState.VISIBLE
            else -> MapVisibilityState.HIDDEN
        },
    )
}
