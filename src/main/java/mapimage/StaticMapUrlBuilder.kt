/*
 * Builds the query URL for a static map image service from a view size and LiteMapOptions.
 * createUrl first fits the size into the allowed range, then buildUrl appends the size, an
 * optional camera center and zoom, and one parameter per marker, polyline and polygon. Coordinates
 * are rounded to six decimals, colors are reordered from ARGB to RGBA hex, and marker icons are
 * embedded as URL-encoded Base64 PNG.
 */
package mapimage

import android.graphics.Bitmap
import android.util.Base64
import android.util.Size
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import map.options.LiteMapMarkerOptions
import map.options.LiteMapOptions
import map.options.LiteMapPolygonOptions
import map.options.LiteMapPolylineOptions

object StaticMapUrlBuilder {

    private const val MIN_SIZE = 120
    private const val MAX_SIZE = 1280

    private fun clampSize(size: Size): Size {
        // Any side below the minimum replaces the whole size with the fixed minimum, so 100x400
        // becomes 120x90.
        if (size.width < MIN_SIZE || size.height < 90) return Size(MIN_SIZE, 90)
        if (size.width > MAX_SIZE || size.height > MAX_SIZE) {
            // Dividing both sides by the larger overflow ratio keeps the aspect ratio: 2560x1440
            // gives scale max(2.0, 1.125) = 2.0 and so 1280x720; min guards against rounding past
            // the cap.
            val scale = max(
                size.width.toFloat() / MAX_SIZE,
                size.height.toFloat() / MAX_SIZE
            )
            return Size(
                min((size.width / scale).roundToInt(), MAX_SIZE),
                min((size.height / scale).roundToInt(), MAX_SIZE)
            )
        }
        return size
    }

    /**
     * Rounds to the nearest whole level, then limits it, so 18.6 becomes 18 and 0.4 becomes 1.
     */
    private fun clampZoom(zoom: Float): Int = zoom.roundToInt().coerceIn(1, 18)

    private fun encodeMarker(markerOptions: LiteMapMarkerOptions): String {
        val point = markerOptions.position.latitude.roundCoordinate().toString() +
                "," +
                markerOptions.position.longitude.roundCoordinate()
        // A marker segment reads lat,lng~b:icon~a:x,y.
        val image = "~b:" + encodeBitmap(markerOptions.icon)
        val anchor = "~a:" + markerOptions.anchor.x + "," + markerOptions.anchor.y
        return point + image + anchor
    }

    private fun encodePolygon(polygonOptions: LiteMapPolygonOptions): String {
        val result = buildString {
            // Points are flattened into one comma list, lat1,lng1,lat2,lng2, with no trailing
            // comma; with no points the segment starts directly at ~w:.
            for (i in 0 until polygonOptions.points.size) {
                val point = polygonOptions.points[i]
                val value = point.latitude.roundCoordinate().toString() + "," + point.longitude.roundCoordinate()
                append(value)
                if (i != polygonOptions.points.size - 1) append(",")
            }
        }
        return result +
                "~w:" + polygonOptions.strokeWidth.toInt() +
                "~c:" + encodeColor(polygonOptions.strokeColor) +
                "~f:" + encodeColor(polygonOptions.fillColor)
    }

    private fun encodePolyline(polylineOptions: LiteMapPolylineOptions): String {
        val result = buildString {
            for (i in 0 until polylineOptions.points.size) {
                val point = polylineOptions.points[i]
                val value = point.latitude.roundCoordinate().toString() + "," + point.longitude.roundCoordinate()
                append(value)
                if (i != polylineOptions.points.size - 1) append(",")
            }
        }
        return result +
                "~w:" + polylineOptions.width.toInt() +
                "~c:" + encodeColor(polylineOptions.color)
    }

    private fun buildUrl(size: Size, data: LiteMapOptions): String {
        val url = StringBuilder("https://static.maps.2gis.com/1.0")

        url.append("?s=${size.width}x${size.height}")
        // Only camera-based options carry a center and zoom; other options add just the overlay
        // parameters.
        if (data is LiteMapOptions.CameraMapOptions) {
            val cameraPosition = data.cameraPosition
            url.append("&c=${cameraPosition.center.latitude.roundCoordinate()},${cameraPosition.center.longitude.roundCoordinate()}")
            url.append("&z=${clampZoom(cameraPosition.zoom)}")
        }
        // Each overlay adds its own repeated parameter, so three markers give three pt entries.
        data.markers.forEach { url.append("&pt=${encodeMarker(it)}") }
        data.polylines.forEach { url.append("&ls=${encodePolyline(it)}") }
        data.polygons.forEach { url.append("&pn=${encodePolygon(it)}") }
        return url.toString()
    }

    private fun Double.roundCoordinate(): Double = roundTo(6)

    private fun Double.roundTo(digits: Int): Double {
        // BigDecimal(this) takes the exact binary value of the double, which HALF_EVEN then
        // rounds, e.g. 55.7558261 to 55.755826.
        val value = BigDecimal(this)
        return value.setScale(digits, RoundingMode.HALF_EVEN).toDouble()
    }

    // Converts ARGB to RGBA hex
    private fun encodeColor(color: Int): String {
        // %08x pads to eight digits and prints negatives as unsigned, so 0xFF112233 gives
        // ff112233, and moving the alpha pair to the end yields 112233ff.
        val hex = "%08x".format(color)
        return hex.substring(2) + hex.substring(0, 2)
    }

    private fun encodeBitmap(image: Bitmap): String {
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.PNG, 100, baos)
        // URL-encoding escapes the +, / and = that Base64 output can contain so the icon survives
        // as one query value.
        return URLEncoder.encode(Base64.encodeToString(baos.toByteArray(), 0), "UTF-8")
    }

    fun createUrl(size: Size, data: LiteMapOptions) = buildUrl(
        size = clampSize(size),
        data = data,
    )
}
