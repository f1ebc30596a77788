// Stand-in for the 3D arrow engine's view (the engine is not in the tree; no renderer is rebuilt here): a plain
// view that draws a flat arrow in the given colour, turned by the rotation the screen sets.
package arrow3d

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import colors.ArrowColor

class Arrow3DView(context: Context, color: ArrowColor) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color.toArgb() }
    private val path = Path()
    private var rotationDegrees = 0f

    fun setArrowRotation(degrees: Float) {
        rotationDegrees = degrees
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val size = minOf(width, height) / 4f
        path.reset()
        path.moveTo(cx, cy - size)
        path.lineTo(cx + size * 0.6f, cy + size)
        path.lineTo(cx, cy + size * 0.5f)
        path.lineTo(cx - size * 0.6f, cy + size)
        path.close()
        canvas.save()
        canvas.rotate(rotationDegrees, cx, cy)
        canvas.drawPath(path, paint)
        canvas.restore()
    }
}
