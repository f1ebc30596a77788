/*
 * Shows a map and demonstrates projecting a long-pressed point onto a fixed segment. onCreate
 * builds a MapView, attaches it to the container and forwards the saved state. Once the map is
 * ready, initMap places two fixed markers and installs a long-click listener. Each long press adds
 * a pin at the pressed location and a second marker at the nearest point on the segment between
 * the two fixed markers, and keeps both in pinMarker and simpleMarker. The lifecycle overrides
 * forward each callback to the MapView, which depends on them to manage its own state.
 */
package com.zennomex.presentation.test

import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import app.resids.BaseMvpActivity
import app.ui.util.DrawableUtils
import com.zennomex.R
import app.binding.MapContainerBinding
import geo.nearestPointOnSegment
import mapcore.MapController
import app.ui.geometry.Anchor
import app.map.model.MapCameraPosition
import app.map.model.MapMarkerOptions
import app.map.model.MapPositioned
import app.map.model.MapViewOptions
import mapview.MapProvider
import mapview.MapView
import tgf.core.common.map.LatLng
import app.theme2.ThemeAttributes
import utils.drawableResource

class TestActivity : BaseMvpActivity() {

    private lateinit var binding: MapContainerBinding

    private lateinit var mapView: MapView

    /**
     * These are the markers from the latest long press, and they stay null until the first one.
     * They are passed to drawMapObject before the next pair is added.
     */
    private var pinMarker: MapPositioned? = null
    private var simpleMarker: MapPositioned? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MapContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val options = MapViewOptions(
            initialCameraPosition = MapCameraPosition(
                location = LatLng(59.832725, 30.079950),
                zoom = 17f
            ),
            mapStyle = MapProvider.resolveMapStyle(this),
            mapColor = ThemeAttributes.resolveMapColor(this)
        )
        // The initial camera is centred on the same coordinate as point1 in initMap, at zoom 17.
        mapView = MapView(this, options)
        mapView.setMapZoomCentered(true)
        // Index 0 places the map beneath any other children of mapContainer, so those children are
        // drawn on top of it.
        binding.mapContainer.addView(
            mapView,
            0,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // This is called after the view is attached and before getMapAsync. It forwards the saved
        // Bundle so the view can restore its state.
        mapView.onCreate(savedInstanceState)
        // initMap runs only when the map controller is ready, so markers and listeners cannot be
        // set before this callback.
        mapView.getMapAsync { initMap(it) }
    }

    private fun initMap(map: MapController) {
        map.setInitialMaxZoom(19f)

        val point1 = LatLng(59.832725, 30.079950)
        val point2 = LatLng(59.833346, 30.125029)
        val point3 = LatLng(59.859838, 30.092142)

        map.addMarker(
            createMarkerOptions(
                location = point1,
                icon = R.drawable.ic_pin_pick_up_on_map,
                anchor = Anchor.CENTER
            )
        )
        map.addMarker(
            createMarkerOptions(
                location = point3,
                icon = R.drawable.ic_pin_pick_up_on_map,
                anchor = Anchor.CENTER
            )
        )

        map.setOnMapLongClickListener { point ->
            pinMarker?.let { map.drawMapObject(it) }
            simpleMarker?.let { map.drawMapObject(it) }

            pinMarker = map.addMarker(
                createMarkerOptions(
                    location = point,
                    icon = R.drawable.ic_addresses_editor_point_on_map_button_active_pin,
                    anchor = Anchor(ANCHOR_PINPOINT_X, ANCHOR_PINPOINT_Y)
                )
            )

            // The pressed point is projected against the segment from point1 to point3, the same
            // two coordinates that carry the fixed markers.
            simpleMarker = map.addMarker(
                createMarkerOptions(
                    location = point.nearestPointOnSegment(point1, point3),
                    icon = R.drawable.ic_address_simple_24dp,
                    anchor = Anchor(ANCHOR_SIMPLE_X, ANCHOR_SIMPLE_Y)
                )
            )
        }
    }

    /**
     * Converts the drawable resource to a bitmap descriptor. Every marker built here, fixed or
     * long-press, gets zIndex 3.
     */
    private fun createMarkerOptions(location: LatLng, @DrawableRes icon: Int, anchor: Anchor) =
        MapMarkerOptions(
            icon = DrawableUtils.toBitmapDescriptor(drawableResource(icon)),
            location = location,
            anchor = anchor,
            zIndex = 3
        )

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    companion object {
        /**
         * Anchors are fractions of the icon size. (0.5, 1.0) puts the bottom-centre of the pin on
         * the location, so its tip marks the point, while (0.5, 0.5) centres the simple icon on
         * it.
         */
        private const val ANCHOR_PINPOINT_X = 0.5f
        private const val ANCHOR_PINPOINT_Y = 1.0f
        private const val ANCHOR_SIMPLE_X = 0.5f
        private const val ANCHOR_SIMPLE_Y = 0.5f
    }

}
