package viewutils

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Clips the view to a rectangle whose corners are rounded by the given radii in pixels (0 keeps a
 * corner square).
 */
fun View.applyCornerRadius(topLeft: Int = 0, topRight: Int = 0, bottomRight: Int = 0, bottomLeft: Int = 0) {
    val radii = floatArrayOf(
        topLeft.toFloat(), topLeft.toFloat(),
        topRight.toFloat(), topRight.toFloat(),
        bottomRight.toFloat(), bottomRight.toFloat(),
        bottomLeft.toFloat(), bottomLeft.toFloat()
    )
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val path = Path().apply {
                addRoundRect(RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()), radii, Path.Direction.CW)
            }
            // Only a round rect clips before API 33. Rounded corners of one radius get one, with
            // each square corner pushed out of the view past a square neighbour.
            val r = maxOf(topLeft, topRight, bottomRight, bottomLeft)
            val left = if (topLeft == 0 && bottomLeft == 0) -r else 0
            val top = if (topLeft == 0 && topRight == 0) -r else 0
            val right = if (topRight == 0 && bottomRight == 0) r else 0
            val bottom = if (bottomLeft == 0 && bottomRight == 0) r else 0
            val corners = listOf(topLeft to (left < 0 || top < 0), topRight to (right > 0 || top < 0),
                bottomRight to (right > 0 || bottom > 0), bottomLeft to (left < 0 || bottom > 0))
            if (r > 0 && corners.all { (radius, pushedOut) -> if (radius == 0) pushedOut else radius == r }) {
                outline.setRoundRect(left, top, view.width + right, view.height + bottom, r.toFloat())
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) outline.setPath(path) else @Suppress("DEPRECATION") outline.setConvexPath(path)
        }
    }
    clipToOutline = true
}
