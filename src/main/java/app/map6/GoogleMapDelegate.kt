/*
 * Draws a LiteMapOptions description onto a GoogleMap as markers, polylines and polygons, and
 * hands out a snapshot of the result as a bitmap. bind clears the map, stores the options and
 * renders them. onMapLoaded, registered in init, redraws the stored options once the tiles have
 * loaded. clear drops the stored options, so a later load draws nothing. The map type stays NONE
 * until renderData finishes and then becomes NORMAL. Camera options place the camera at a fixed
 * point and zoom, while plain options fit the camera to every drawn point.
 */
package app.map6

import android.graphics.Bitmap
import app.map.provider.BitmapDescriptorHelper
import app.map.provider.StrokePatternFactory
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.MAP_TYPE_NONE
import com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import image.loading.BitmapLoader
import map.google.MapUtils
import map.options.LiteMapMarkerOptions
import map.options.LiteMapOptions
import map.options.LiteMapPolygonOptions
import map.options.LiteMapPolylineOptions

/**
 * Реализация интерфейса управления Google Map.
 */
class GoogleMapDelegate(
  private val map: GoogleMap
) : BitmapLoader, OnMapLoadedCallback {

  /**
   * Options bound last; null after clear, which makes onMapLoaded skip the redraw.
   */
  private var data: LiteMapOptions? = null

  init {
    map.uiSettings.isMapToolbarEnabled = false
    // No base map is shown until renderData has drawn the data and switched the type to NORMAL.
    map.mapType = MAP_TYPE_NONE
    map.setOnMapLoadedCallback(this)
  }

  override fun loadBitmap(listener: (Bitmap) -> Unit) {
    // The bitmap arrives asynchronously in the snapshot callback and is passed straight to the
    // listener.
    map.snapshot { listener(it) }
  }

  override fun bind(data: LiteMapOptions) {
    // Clearing first removes the previous shapes and resets the map type before the new data is
    // drawn.
    clear()
    this.data = data
    renderData(data)
  }

  override fun clear() {
    data = null
    map.clear()
    map.mapType = MAP_TYPE_NONE
  }

  /**
   * Колбэк из Google map, вызываемый после полной загрузки блоков.
   */
  override fun onMapLoaded() {
    data?.let {
      // Shapes are removed before redrawing so the same markers and lines are not added twice.
      map.clear()
      renderData(it)
    }
  }

  private fun renderData(data: LiteMapOptions) {
    val padding = data.paddings

    // Padding is set before any camera move, so the bounds fit below happens inside the padded
    // area.
    map.setPadding(padding.left, padding.top, padding.right, padding.bottom)

    when (data) {
      is LiteMapOptions.CameraMapOptions -> {
        addMarkers(data.markers)
        addPolylines(data.polylines)
        addPolygons(data.polygons)
        map.moveCamera(
          CameraUpdateFactory.newLatLngZoom(
            MapUtils.toGoogleLatLng(data.cameraPosition.position),
            data.cameraPosition.zoom
          )
        )
      }
      is LiteMapOptions.PlainMapOptions -> {
        // Bounds are collected from every marker, polyline point and polygon point so the camera
        // fits all of them; with no point included the current camera is kept.
        val builder = LatLngBounds.builder()
        // Passing the builder makes each helper include its points in the bounds; the camera
        // branch omits it, so nothing is collected there.
        addMarkers(data.markers, builder)
        addPolylines(data.polylines, builder)
        addPolygons(data.polygons, builder)
        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, and
        // that case becomes null here.
        val bounds = try { builder.build() } catch (e: IllegalStateException) { null }
        if (bounds != null) {
          // A padding of 0 is used here because the map padding set above already insets the fit.
          map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
          // После подгонки под границы отдаляем камеру на один уровень
          map.moveCamera(CameraUpdateFactory.zoomOut())
        }
      }
    }
    // Switching to NORMAL last means the base map only appears after the shapes and camera are in
    // place.
    map.mapType = MAP_TYPE_NORMAL
  }

  private fun addMarkers(markersOptions: List<LiteMapMarkerOptions>, mapBoundsBuilder: LatLngBounds.Builder? = null) {
    for (markerOption in markersOptions) {
      val position = MapUtils.toGoogleLatLng(markerOption.position)
      mapBoundsBuilder?.include(position)
      val markerOptions = MarkerOptions()
      markerOptions.icon(BitmapDescriptorHelper.createDescriptor(markerOption.icon))
      markerOptions.position(position)
      // The anchor is given as a fraction of the icon's width and height, for example 0.5 and 1.0
      // for the bottom centre.
      markerOptions.anchor( markerOption.anchor.x, markerOption.anchor.y)
      map.addMarker(markerOptions)
    }
  }

  private fun addPolygons(polygonsOptions: List<LiteMapPolygonOptions>, mapBoundsBuilder: LatLngBounds.Builder? = null) {
    for (polygonOption in polygonsOptions) {
      val points = MapUtils.toGoogleLatLngs(polygonOption.points)
      mapBoundsBuilder?.let {
        points.forEach(it::include)
      }
      val polygonOptions = PolygonOptions()
        .addAll(points)
        .fillColor(polygonOption.fillColor)
        .strokeColor(polygonOption.strokeColor)
        .strokeWidth(polygonOption.strokeWidth)
      map.addPolygon(polygonOptions)
    }
  }

  private fun addPolylines(polylinesOptions: List<LiteMapPolylineOptions>, mapBoundsBuilder: LatLngBounds.Builder? = null) {
    for (polylineOption in polylinesOptions) {
      val points = MapUtils.toGoogleLatLngs(polylineOption.points)
      mapBoundsBuilder?.let {
        points.forEach(it::include)
      }
      val polyLineOptions = PolylineOptions()
        .geodesic(true)
        .jointType(JointType.ROUND)
        .addAll(points)
        .width(polylineOption.width)
        .color(polylineOption.color)
      // A stroke pattern is applied only when patternOptions is present; otherwise the line stays
      // solid.
      polylineOption.patternOptions?.let {
        polyLineOptions.pattern(StrokePatternFactory.createPattern(it))
      }
      map.addPolyline(polyLineOptions)
    }
  }
}
