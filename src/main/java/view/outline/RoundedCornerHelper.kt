package view.outline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.DimenRes
import androidx.core.view.ViewCompat

object RoundedCornerHelper {
    /**
     * Computed once from system density, so it equals 4dp at whatever density was current on first
     * use.
     */
    private val shadowElevation = DisplayUtils.dpToPx(4f).toFloat()
    /**
     * Применяет для view закругления, берется текущий радиус из ресурсов
     */
    fun applyOutlineRadiusRes(view: View, @DimenRes cornerRadiusReId: Int) {
        val cornerRadius: Int = view.context.resources.getDimensionPixelSize(cornerRadiusReId)
        view.clipToOutline = true
        view.outlineProvider = RoundRectOutline(cornerRadius)
    }

    /**
     * Outline for views that should have only their top corners rounded.
     */
    class RoundRectOutline(private val cornerRadius: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val width = view.width
            val height = view.height
            // The rect is extended below the view so only the top corners are rounded
            outline.setRoundRect(0, 0, width, height + cornerRadius, cornerRadius.toFloat())
        }
    }

    /**
     * Правильно рендерит тень для закруглений
     */
    class ShadowRoundRectOutline(private val cornerRadius: Float) : ViewOutlineProvider() {
        /**
         * Alpha 0.4 sets how opaque the outline casts its elevation shadow.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.alpha = 0.4f
            val width = view.width
            val height = view.height
            outline.setRoundRect(0, 0, width, height, cornerRadius)
        }
    }

    private fun applyOutline(view: View, cornerRadius: Float, withShadow: Boolean) {
        val provider = ShadowRoundRectOutline(cornerRadius)
        // Without a shadow, elevation is left as is, so only the outline shape changes.
        if (withShadow) {
            ViewCompat.setElevation(view, shadowElevation)
        }
        view.outlineProvider = provider
    }

    /**
     * Применяет к view закругления с заданным значением radius
     */
    fun applyCornerRadius(view: View, cornerRadius: Float) {
        // Clipping is enabled after the provider is set so the content is cut to the same rounded
        // shape.
        applyOutline(view, cornerRadius, withShadow = true)
        view.clipToOutline = true
    }

    /**
     * Применяет тень с закругленными углами, берется текущий радиус из ресурсов
     */
    fun applyShadowOutlineRadiusRes(view: View, @DimenRes cornerRadiusReId: Int) {
        applyShadowRadiusFromDimen(view, cornerRadiusReId)
        view.clipToOutline = true
    }

    /**
     * Применяет тень с закругленными углами, берется текущий радиус из ресурсов
     */
    fun applyShadowRadiusFromDimen(view: View, @DimenRes cornerRadiusDimenResId: Int) {
        // Unlike applyOutlineRadiusRes, this keeps the fractional dimension instead of rounding it
        // to whole pixels.
        val cornerRadius = view.context.resources.getDimension(cornerRadiusDimenResId)
        applyOutline(view, cornerRadius, withShadow = true)
    }
}
