/*
 * Extension helpers that tint a Drawable with a colour int or a colour resource, or resize it by
 * setting its bounds. The tint helpers return the DrawableCompat wrapper, so callers must use the
 * returned drawable and not the receiver.
 */
package app.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * With mutate true, the tint does not spread to other drawables that share the same constant
 * state.
 */
fun Drawable.tintDrawable(@ColorInt color: Int, mutate: Boolean = true): Drawable {
    val drawableWrapper = DrawableCompat.wrap(this)
    DrawableCompat.setTint(if (mutate) drawableWrapper.mutate() else drawableWrapper, color)
    return drawableWrapper
}

fun Drawable.tintDrawableWithResColor(context: Context, @ColorRes colorResId: Int, mutate: Boolean = true): Drawable {
    val drawableWrapper = DrawableCompat.wrap(this)
    DrawableCompat.setTint(
        if (mutate) drawableWrapper.mutate() else drawableWrapper,
        ContextCompat.getColor(context, colorResId)
    )
    return drawableWrapper
}

fun Drawable.resizeDrawable(width: Int, height: Int): Drawable {
    this.apply {
        mutate()
        setBounds(0, 0, width, height)
    }
    return this
}
