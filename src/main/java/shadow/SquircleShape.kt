package shadow

import android.graphics.Path
import android.graphics.PointF
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin

object SquircleShape {

    /**
     * Creates a squircle path for the given width, height, segment count, and power factor.
     *
     * @param width The width of the squircle.
     * @param height The height of the squircle.
     * @param segments The number of segments used to draw the curve (default is 64).
     * @param powerFactor The power factor of the squircle.
     * @return The squircle path.
     */
    fun createSquirclePath(
        width: Float,
        height: Float,
        segments: Int = 64,
        powerFactor: Double
    ): Path {
        val path = Path()
        val radiusX = width / 2
        val radiusY = height / 2
        val radius = min(radiusX, radiusY)
        val origin = PointF(radiusX, radiusY)
        // Extra length on the longer axis, spread as straight segments between rounded ends.
        val diff = abs(width - height)

        // Starts at the rightmost point, angle 0.
        path.moveTo(origin.x + radiusX, origin.y)

        // 64 segments give steps of 2π/64, about 5.6 degrees.
        val deltaAngle = 2 * PI / segments
        var angle = deltaAngle
        // Floating-point build-up may stop the loop just before 2π, so the final point is added
        // after it.
        while (angle <= 2 * PI) {
            addCurvePoint(origin, radius, width, height, diff, path, powerFactor, angle)
            angle += deltaAngle
        }

        // Closes the outline at the starting point whether or not the loop reached 2π.
        path.lineTo(origin.x + radiusX, origin.y)
        return path
    }

    /**
     * Adds a point to the path based on the given angle.
     *
     * @param origin The origin of the squircle.
     * @param radius The radius of the squircle.
     * @param width The width of the squircle.
     * @param height The height of the squircle.
     * @param diff The difference between width and height.
     * @param path The path that the point will be added to.
     * @param powerFactor The power factor of the squircle.
     * @param angle The angle of the point.
     */
    private fun addCurvePoint(
        origin: PointF,
        radius: Float,
        width: Float,
        height: Float,
        diff: Float,
        path: Path,
        powerFactor: Double,
        angle: Double
    ) {
        val offset = computeSquircleOffset(powerFactor, angle)
        var curveX = origin.x + radius * offset.x
        var curveY = origin.y + radius * offset.y

        // Points on each side of the centre are pushed outward by half the difference along the
        // longer axis, stretching a square squircle of radius min(w,h)/2. For 200x100, radius 50
        // and x moves by ±50.
        if (width > height) {
            if (curveX > width / 2) {
                curveX += diff / 2
            } else if (curveX < width / 2) {
                curveX -= diff / 2
            }
        } else {
            if (curveY > height / 2) {
                curveY += diff / 2
            } else if (curveY < height / 2) {
                curveY -= diff / 2
            }
        }

        path.lineTo(curveX, curveY)
    }

    /**
     * Computes the offset of a squircle point from the origin.
     *
     * @param powerFactor The power factor of the squircle.
     * @param angle The angle of the point.
     * @return The offset of the point from the origin.
     */
    private fun computeSquircleOffset(
        powerFactor: Double,
        angle: Double
    ): PointF {
        // Power 2 gives exponent 1, a circle; larger powers give flatter sides and squarer
        // corners. Sign is reapplied after pow because pow of a negative base with a fractional
        // exponent is NaN.
        val exponent = 2 / powerFactor
        val cosValue = cos(angle)
        val sinValue = sin(angle)
        val xCoord = cosValue.absoluteValue.pow(exponent).times(cosValue.sign)
        val yCoord = sinValue.absoluteValue.pow(exponent).times(sinValue.sign)
        return PointF(xCoord.toFloat(), yCoord.toFloat())
    }
}
