/*
 * Draws a soft shadow around a rounded rect with gradient shaders rather than Paint shadow layers.
 * The shadow is made of four straight edge strips with linear gradients and four quarter-disc
 * corners with one radial gradient, all shifted by the shadow offset. Colors fade from the shadow
 * color toward transparent. draw makes a single save for the offset and restores it in finally, so
 * the caller's canvas state is unchanged.
 */
package shadow

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

object ShadowRenderer {
    /**
     * linearStops pair with the four colors from createCornerColors, and radialStops with those
     * from createShadowColors.
     */
    private val linearStops = floatArrayOf(0.0f, 0.24f, 0.62f, 1.0f)
    private val radialStops = floatArrayOf(0.0f, 0.66f, 0.8f, 1.0f)

    /**
     * For example, alpha 200 gives alphas 200, 142, 66, and a transparent 0 at the end.
     */
    private fun createShadowColors(shadowColor: Int): IntArray {
        return intArrayOf(
            shadowColor,
            ColorUtils.setAlphaComponent(shadowColor, (Color.alpha(shadowColor) * 0.71f).roundToInt()),
            ColorUtils.setAlphaComponent(shadowColor, (Color.alpha(shadowColor) * 0.33f).roundToInt()),
            0
        )
    }

    private fun createCornerColors(shadowColor: Int): IntArray {
        // Only the first alpha differs, so alpha 200 starts at 162. These colors are used by the
        // edge gradients.
        val startColor = ColorUtils.setAlphaComponent(shadowColor, (Color.alpha(shadowColor) * 0.81f).roundToInt())
        val endColor = createShadowColors(shadowColor)
        endColor[0] = startColor

        return endColor
    }

    private fun drawCorner(canvas: Canvas,
                           paint: Paint,
                           path: Path,
                           radius: Float,
                           posX: Float,
                           posY: Float,
                           rotation: Int) {
        val save = canvas.save()
        canvas.translate(posX, posY)
        path.reset()
        // Builds a quarter-disc wedge centered on the translated origin. arcTo angles run
        // clockwise from +x, so rotation 0 covers bottom-right, 1 bottom-left, 2 top-left and 3
        // top-right. The path is reset on each call because the same Path is reused.
        path.arcTo(-radius, -radius, radius, radius, rotation * 90f, 90f, false)
        path.lineTo(0f, 0f)
        path.close()
        canvas.drawPath(path, paint)
        canvas.restoreToCount(save)

    }

    private fun drawEdge(canvas: Canvas,
                         edgePaint: Paint,
                         shadowRect: RectF,
                         posX: Float,
                         posY: Float,
                         rotation: Int) {
        if (isEmpty(shadowRect)) {
            return
        }

        val save = canvas.save()
        canvas.translate(posX, posY)
        // Quarter turns let one rect and one x-axis gradient serve every side. The shader moves
        // with the canvas, so local negative x always points away from the outline.
        canvas.rotate(rotation * 90f)
        canvas.drawRect(shadowRect, edgePaint)
        canvas.restoreToCount(save)
    }

    private fun isEmpty(rect: RectF): Boolean {
        // Compares coordinates truncated toward zero. For example, left -0.5 and right 0.4 both
        // become 0, so the strip counts as empty and is skipped.
        return rect.left.toInt() >= rect.right.toInt() || rect.top.toInt() >= rect.bottom.toInt()
    }

    /**
     * Returns the count from before the offset, so restoring to it also removes the translation.
     */
    private fun saveWithOffset(canvas: Canvas, dx: Float, dy: Float): Int {
        val save = canvas.save()
        val matrix = Matrix()
        matrix.setTranslate(dx, dy)
        canvas.concat(matrix)
        return save
    }

    fun draw(canvas: Canvas, outline: RectF, cornerRadius: Float, shadowParams: CustomShadowParams) {
        val shadowWidth = shadowParams.radius
        val dx = shadowParams.dX
        val dy = shadowParams.dY
        val saveWithOffset = saveWithOffset(canvas, dx, dy)
        // The offset is saved before this check, so an early return pops that save level first.
        if (saveWithOffset == -1 || cornerRadius <= 0f) {
            if (saveWithOffset != -1) canvas.restoreToCount(saveWithOffset)
            return
        }
        try {
            val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            cornerPaint.style = Paint.Style.FILL
            val edgePaint = Paint(cornerPaint)
            edgePaint.isAntiAlias = false

            // For example, cornerRadius 40 and radius 12 give 52. The radial stops then place 71%
            // alpha at about 34.3, 33% at 41.6 and transparent at 52 from the corner center.
            val totalRadius = cornerRadius + shadowWidth
            val shadowColors = createShadowColors(shadowParams.shadowColor)
            val cornerColors = createCornerColors(shadowParams.shadowColor)
            cornerPaint.shader =
                RadialGradient(
                    0.0f,
                    0.0f,
                    totalRadius,
                    shadowColors,
                    radialStops,
                    Shader.TileMode.CLAMP
                )

            val cornerPath = Path()
            cornerPath.fillType = Path.FillType.EVEN_ODD
            val edgeShadowRect = RectF(outline)
            edgeShadowRect.inset(-shadowWidth, -shadowWidth)
            val contentRect = RectF(outline)
            // Corners are centered on contentRect's corners and edges span its sides. A 200x80
            // outline with radius 40 gives a 120-wide, 0-high contentRect, so the left and right
            // strips are skipped as empty.
            contentRect.inset(cornerRadius, cornerRadius)

            val sideRect = RectF()
            // Full color at x = dx fades to transparent at -shadowWidth, the outward side in each
            // rotated frame.
            edgePaint.shader =
                LinearGradient(
                    dx,
                    0.0f,
                    -shadowWidth,
                    0.0f,
                    cornerColors,
                    linearStops,
                    Shader.TileMode.CLAMP
                )
            // The strip runs from shadowWidth outside the outline to dx inside it. A dx below
            // -shadowWidth makes it empty.
            sideRect.set(-shadowWidth, 0.0f, dx, contentRect.height())
            drawEdge(canvas, edgePaint, sideRect, outline.left, contentRect.top, 0)
            drawEdge(canvas, edgePaint, sideRect, outline.right, contentRect.bottom, 2)

            edgePaint.shader =
                LinearGradient(
                    dy,
                    0.0f,
                    -shadowWidth,
                    0.0f,
                    cornerColors,
                    linearStops,
                    Shader.TileMode.CLAMP
                )
            // Top and bottom strips use dy and contentRect's width. Under rotations 1 and 3, local
            // y runs leftward from contentRect.right and rightward from contentRect.left.
            sideRect.set(-shadowWidth, 0.0f, dy, contentRect.width())
            drawEdge(canvas, edgePaint, sideRect, contentRect.right, outline.top, 1)

            sideRect.set(-shadowWidth, 0.0f, dy, contentRect.width())
            drawEdge(canvas, edgePaint, sideRect, contentRect.left, outline.bottom, 3)

            // Corners are drawn after the edges, one per quadrant, each centered on the matching
            // contentRect corner.
            drawCorner(
                canvas,
                cornerPaint,
                cornerPath,
                totalRadius,
                contentRect.right,
                contentRect.bottom,
                0
            )
            drawCorner(
                canvas,
                cornerPaint,
                cornerPath,
                totalRadius,
                contentRect.left,
                contentRect.bottom,
                1
            )
            drawCorner(
                canvas,
                cornerPaint,
                cornerPath,
                totalRadius,
                contentRect.left,
                contentRect.top,
                2
            )
            drawCorner(
                canvas,
                cornerPaint,
                cornerPath,
                totalRadius,
                contentRect.right,
                contentRect.top,
                3
            )

        } finally {
            // Runs even if drawing throws, removing the offset.
            canvas.restoreToCount(saveWithOffset)
        }
    }
}
