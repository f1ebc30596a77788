/*
 * Builds a static map image URL from a view size and map options. The size is first clamped into
 * the allowed range. The query then gets the size, the camera center and zoom (only for camera
 * options), and one parameter per marker, polyline and polygon in list order. Coordinates are
 * rounded to six decimals, colors are reordered to RGBA hex, and marker icons are embedded as
 * URL-encoded Base64 PNG.
 */
package staticmap

import android.graphics.Bitmap
import android.util.Base64
import android.util.Size
import app.map.model.LiteMapMarkerOptions
import app.map.model.LiteMapOptions
import app.map.model.LiteMapOptions.CameraLiteMapOptions
import app.map.model.LiteMapPolygonOptions
import app.map.model.LiteMapPolylineOptions
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder
import kotlin.math.max
import kotlin.math.roundToInt

public object StaticMapUrlBuilder {

    public fun buildUrl(size: Size, data: LiteMapOptions): String {
        return appendQuery(fitSize(size), data)
    }

    private fun fitSize(size: Size): Size {
        val minSize = 120 to 90
        val maxSize = 1280 to 1280
        // A size below 120x90 in either axis becomes exactly 120x90, ignoring the aspect ratio.
        return if (size.width >= minSize.first && size.height >= minSize.second) {
            if (size.width <= maxSize.first && size.height <= maxSize.second) {
                size
            } else {
                // Scaling by the larger ratio keeps the aspect ratio: 2560x1000 gives a factor of
                // 2.0 and becomes 1280x500, and the coercion catches rounding past the limit.
                val coef = max(size.width.toFloat() / maxSize.first, size.height / maxSize.second.toFloat())
                val width = (size.width / coef).roundToInt().coerceAtMost(maxSize.first)
                val height = (size.height / coef).roundToInt().coerceAtMost(maxSize.second)
                Size(width, height)
            }
        } else {
            Size(minSize.first, minSize.second)
        }
    }

    private fun appendQuery(size: Size, data: LiteMapOptions): String = buildString {
        append("https://static.maps.2gis.com/1.0")
        append("?s=${size.width}x${size.height}")

        if (data is CameraLiteMapOptions) {
            val cameraPosition = data.cameraPosition
            append("&c=${cameraPosition.center.latitude.roundCoord()},${cameraPosition.center.longitude.roundCoord()}")
            append("&z=${cameraPosition.zoom.zoomLevel()}")
        }

        for (marker in data.markersOptions) {
            append("&pt=${marker.markerParam()}")
        }

        for (polyline in data.polylinesOptions) {
            append("&ls=${polyline.polylineParam()}")
        }

        for (polygon in data.polygonsOptions) {
            append("&pn=${polygon.polygonParam()}")
        }
    }

    private fun Float.zoomLevel(): Int {
        // For example, 16.6 becomes 17 and 20.2 becomes 18.
        return roundToInt().coerceIn(1, 18)
    }

    private fun LiteMapMarkerOptions.markerParam(): String {
        return buildString {
            append("${position.latitude.roundCoord()},${position.longitude.roundCoord()}")
            append("~b:${icon.encodeBitmap()}")
            append("~a:${anchor.x},${anchor.y}")
        }
    }

    private fun LiteMapPolygonOptions.polygonParam(): String {
        return buildString {
            // Points are joined into one comma-separated run of latitude,longitude values; an
            // empty list leaves only the style suffixes.
            val lastIndex = points.size - 1
            for (i in points.indices) {
                val point = points[i]
                append("${point.latitude.roundCoord()},${point.longitude.roundCoord()}")
                if (i != lastIndex) {
                    append(",")
                }
            }
            // Width is truncated, so 3.9 becomes 3.
            append("~w:${strokeWidth.toInt()}")
            append("~c:${strokeColor.colorParam()}")
            append("~f:${fillColor.colorParam()}")
        }
    }

    private fun LiteMapPolylineOptions.polylineParam(): String {
        return buildString {
            val lastIndex = points.size - 1
            for (i in points.indices) {
                val point = points[i]
                append("${point.latitude.roundCoord()},${point.longitude.roundCoord()}")
                if (i != lastIndex) {
                    append(",")
                }
            }
            append("~w:${width.toInt()}")
            append("~c:${color.colorParam()}")
        }
    }

    // Converts an ARGB color to an RGBA hex string
    private fun Int.colorParam(): String {
        // toHexString drops leading zeros, so padding restores them: 0xFF336699 gives 336699ff,
        // and 0x00112233, printed as 112233, gives 11223300.
        val hex = Integer.toHexString(this).padStart(8, '0')
        val argb = hex.substring(0, 2)
        val rgb = hex.substring(2)
        return "${rgb}${argb}"
    }

    private fun Bitmap.encodeBitmap(): String {
        return ByteArrayOutputStream()
            .apply {
                // PNG is lossless, so the quality of 100 has no effect; the URL encoding
                // afterwards escapes the plus, slash, equals and line-break characters that
                // Base64.DEFAULT output can contain.
                compress(Bitmap.CompressFormat.PNG, 100, this)
            }
            .toByteArray()
            .let { Base64.encodeToString(it, Base64.DEFAULT) }
            .let { URLEncoder.encode(it, "UTF-8") }
    }

    private fun Double.roundCoord(): Double {
        return roundTo(6)
    }

    private fun Double.roundTo(digits: Int): Double {
        // BigDecimal(this) takes the exact binary value of the double, then HALF_EVEN rounding
        // keeps six places, so 55.7522201 becomes 55.75222.
        return BigDecimal(this).setScale(digits, RoundingMode.HALF_EVEN).toDouble()
    }
}
