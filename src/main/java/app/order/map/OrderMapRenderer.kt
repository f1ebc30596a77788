/*
 * Draws a finished or current order onto a lite map as a single batch of markers, polylines and
 * padding handed to the loader's setData. drawOrder picks the end point from the drop-off address,
 * or else from the last recorded track point. It then chooses one of three layouts: camera-centred
 * with no lines when there is no end point, the recorded track with dashed connectors when there
 * is a track, or a dashed straight route otherwise. Marker icons come from theme drawables, and
 * the end marker uses a vehicle icon that may be scaled and rotated toward the drop-off.
 */
package app.order.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.zennomex.core.util.ContextDrawableUtils as DimenUtils
import app.core3.DisplayUtils
import app.history.HistoryOrderViewModel
import app.history.TrackStyle
import app.map2.MapLinePatternOptions
import app.map2.MapPaddings
import app.marker.MarkerIcons
import app.route.MapConstants
import tariffs2.TariffsInteractor
import app.graphics.Anchor2
import app.ui.util.DrawableUtils
import app.vehicle.VehicleKind
import ko.CarIconProvider
import com.zennomex.R
import geo.Bearing2
import app.image2.ImageLoader as BitmapLoader
import javax.inject.Inject
import app.map.model.LiteMapCameraPosition
import app.map.model.LiteMapMarkerOptions
import app.map.model.LiteMapOptions
import app.map.model.LiteMapPolylineOptions
import tgf.core.common.map.LatLng

/**
 * Stateless apart from its injected collaborators, so one instance can render any number of
 * orders.
 */
class OrderMapRenderer @Inject constructor(
    private val tariffsInteractor: TariffsInteractor,
    private val routeResourceUtils: MarkerIcons
) {

    fun drawOrder(themeContext: Context, map: BitmapLoader, order: HistoryOrderViewModel) {
        val markers = mutableListOf<LiteMapMarkerOptions>()
        val polylines = mutableListOf<LiteMapPolylineOptions>()

        // Each intermediate waypoint gets the destination pin; the `!!` on every getDrawable call
        // throws if the resource lookup yields null.
        order.waypoints.forEach {
            markers += createMarker(
                order = order,
                position = it.location,
                iconDrawable = DimenUtils.getDrawable(themeContext, R.drawable.ic_pin_destination_on_map)!!,
                isFinish = false
            )
        }

        markers += createMarker(
            order = order,
            position = order.pickUpAddress.location,
            iconDrawable = DimenUtils.getDrawable(themeContext, R.drawable.ic_pin_pick_up_on_map)!!,
            isFinish = false
        )

        // The drop-off wins over the track, so a track that ends away from the drop-off is joined
        // to it by the dashed connector below.
        val finish = order.dropOffAddress?.location ?: order.trackHistory.lastOrNull()
        // With neither a drop-off nor any track point, there is no end to frame, so the camera is
        // fixed on pick-up at zoom 17 and the polyline list stays empty.
        if (finish == null) {
            addPickUpMarker(markers, order, themeContext)
            map.setData(
                LiteMapOptions.CameraLiteMapOptions(
                    markers,
                    polylines,
                    emptyList(),
                    mapPadding,
                    LiteMapCameraPosition(order.pickUpAddress.location, 17f)
                )
            )
            return
        }

        markers += createMarker(
            order = order,
            position = finish,
            iconDrawable = DimenUtils.getDrawable(themeContext, getFinishIconRes(order))!!,
            isFinish = true
        )

        addPickUpMarker(markers, order, themeContext)

        // The track is drawn in the order's own style, and dashed segments bridge pick-up to its
        // first point and its last point to the end point.
        if (order.trackHistory.isNotEmpty()) {
            polylines += createTrackPolyline(order.trackHistory, order.trackType, themeContext)
            polylines += createTrackPolyline(
                listOf(order.pickUpAddress.location, order.trackHistory.first()),
                TrackStyle.DASHED,
                themeContext
            )
            polylines += createTrackPolyline(
                listOf(order.trackHistory.last(), finish),
                TrackStyle.DASHED,
                themeContext
            )
        } else {
            // Without a track, the planned route is pick-up, then each waypoint in list order,
            // then the end point, joined as one dashed line.
            val routePoints = ArrayList<LatLng>()
            routePoints.add(order.pickUpAddress.location)
            routePoints.addAll(order.waypoints.map { it.location })
            routePoints.add(finish)
            polylines += createTrackPolyline(
                routePoints,
                TrackStyle.DASHED,
                themeContext
            )
        }

        map.setData(LiteMapOptions.BasicLiteMapOptions(markers, polylines, emptyList(), mapPadding))
    }

    private fun addPickUpMarker(
        markers: MutableList<LiteMapMarkerOptions>,
        order: HistoryOrderViewModel,
        themeContext: Context
    ) {
        markers += createMarker(
            order = order,
            position = order.pickUpAddress.location,
            iconDrawable = DimenUtils.getDrawable(themeContext, R.drawable.ic_pin_pick_up_on_map)!!,
            isFinish = false
        )
    }

    private fun createMarker(
        order: HistoryOrderViewModel,
        position: LatLng,
        iconDrawable: Drawable,
        isFinish: Boolean
    ): LiteMapMarkerOptions {
        val bitmap = createMarkerBitmap(order, iconDrawable, isFinish)

        // The anchor depends on the same end-marker and scooter checks as the bitmap, so the
        // icon's visual point lands on the coordinate.
        val anchor = createMarkerAnchor(order.transportType, isFinish)

        return LiteMapMarkerOptions(
            icon = bitmap,
            position = position,
            anchor = anchor,
        )
    }

    private fun createMarkerBitmap(
        order: HistoryOrderViewModel,
        iconDrawable: Drawable,
        isFinish: Boolean
    ): Bitmap {
        // Иконку точки назначения (кроме самоката) уменьшаем и поворачиваем
        // по направлению от точки подачи к точке назначения

        if (!(isFinish && order.dropOffAddress != null && !order.transportType.isScooter)) {
            return DrawableUtils.drawableToBitmap(iconDrawable)
        }

        // Heading runs from pick-up to drop-off, so the vehicle icon points along the trip's
        // overall direction.
        val bearing = Bearing2.bearingDegrees(
            LatLng(order.pickUpAddress.location.latitude, order.pickUpAddress.location.longitude),
            LatLng(order.dropOffAddress.location.latitude, order.dropOffAddress.location.longitude)
        )
        val scaleRatio = 0.7f
        // Sizes truncate toward zero, e.g. a 48×48 intrinsic icon becomes 33×33 (48 × 0.7 = 33.6).
        val scaledWidth = (iconDrawable.intrinsicWidth * scaleRatio).toInt()
        val scaledHeight = (iconDrawable.intrinsicHeight * scaleRatio).toInt()

        return Bitmap
            .createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
            .also { bitmap ->
                iconDrawable.setBounds(0, 0, scaledWidth, scaledHeight)
                val canvas = Canvas(bitmap)
                iconDrawable.draw(canvas)
            }
            .let { DrawableUtils.rotateBitmap(it, bearing.toFloat()) }
    }

    private fun createMarkerAnchor(transportType: VehicleKind, isFinish: Boolean): Anchor2 {
        // `&&` binds tighter than `||`, so x is 0.5 for every non-end marker and for a scooter end
        // marker, and 0.6 only for other vehicle end markers.
        val x = if (transportType.isScooter && isFinish || !isFinish) 0.5f else 0.6f
        // A scooter end marker anchors at 0.75, other end markers at 0.55, and every other marker
        // at 0.5.
        val y = if (transportType.isScooter && isFinish) 0.75f else if (isFinish) 0.55f else 0.5f
        return Anchor2(x = x, y = y)
    }

    private fun getFinishIconRes(order: HistoryOrderViewModel): Int {
        // The end icon is a vehicle picture resolved from the tariff, transport type and service
        // rather than a fixed pin.
        return CarIconProvider.getCarIconResId(
            tariffsInteractor,
            order.transportType,
            order.tariffId,
            order.service,
        )
    }

    private fun createTrackPolyline(
        trackHistory: List<LatLng>,
        trackType: TrackStyle,
        themeContext: Context
    ): LiteMapPolylineOptions {
        // Dashed and common tracks share the secondary colour; only faded tracks use the primary
        // colour.
        val color = when (trackType) {
            TrackStyle.DASHED,
            TrackStyle.COMMON -> routeResourceUtils.getSecondaryColor(themeContext)

            TrackStyle.FADED -> routeResourceUtils.getPrimaryColor(themeContext)
        }

        val pattern = if (trackType == TrackStyle.DASHED) {
            // Dash and gap both equal the line width, so dashes stay proportional to the stroke.
            val dashLength = MapConstants.routeWidth
            MapLinePatternOptions(dashLength.toFloat(), dashLength.toFloat())
        } else {
            null
        }

        return LiteMapPolylineOptions(
            points = trackHistory,
            width = MapConstants.routeWidth.toFloat(),
            color = color,
            patternOptions = pattern
        )
    }

    private companion object {
        /**
         * Built once when the companion loads, using the density DisplayUtils reports then; the
         * larger top inset leaves room above the markers.
         */
        private val mapPadding = MapPaddings(
            left = DisplayUtils.dpToPx(24f),
            top = DisplayUtils.dpToPx(36f),
            right = DisplayUtils.dpToPx(24f),
            bottom = DisplayUtils.dpToPx(8f)
        )
    }

}
