/*
 * Builds a drawable filled with a three-color diagonal gradient. PaintDrawable asks its shader
 * factory for a new shader on each resize, so the gradient is rebuilt to fit every new size.
 */
package shadow

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.shapes.RectShape

internal object GradientDrawables {
    /**
     * Parsed once, on first use.
     */
    private val gradientColors by lazy { createGradientColors() }

    private fun createGradientColors() = intArrayOf(
        Color.parseColor("#DFEE15"),
        Color.parseColor("#3EC819"),
        Color.parseColor("#2FB1C3")
    )

    fun createRoundedGradientDrawable(cornersRadiusPx: Float): Drawable {
        val shaderFactory = GradientShaderFactory()
        return PaintDrawable().apply {
            shape = RectShape()
            setShaderFactory(shaderFactory)
            // Zero or negative leaves square corners.
            if (cornersRadiusPx > 0f) {
                setCornerRadius(cornersRadiusPx)
            }
        }
    }

    fun createGradientShader(width: Int, height: Int): Shader {
        val gradient = LinearGradient(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            gradientColors,
            floatArrayOf(0.05f, 0.4f, 0.85f),
            Shader.TileMode.CLAMP
        )

        val matrix = Matrix()
        // Rotates the top-left to bottom-right axis by -45 degrees about the center. For a square
        // this turns the axis horizontal, running left to right, and CLAMP extends the end colors
        // past the stops at 0.05 and 0.85.
        matrix.postRotate(-45f, width / 2f, height / 2f)

        gradient.setLocalMatrix(matrix)

        return gradient
    }
}
