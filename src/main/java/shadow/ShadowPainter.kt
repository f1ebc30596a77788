/*
 * Adds path drawing and bounds updates to receiving shadow params.
 */
package shadow

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect

interface ShadowPainter: ShadowParamsSink {
    fun draw(canvas: Canvas, drawablePath: Path)

    fun onBoundsChange(bounds: Rect)
}
