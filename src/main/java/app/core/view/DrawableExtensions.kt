package app.core.view

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Set bounds to [android.graphics.drawable.Drawable].
 * @param width Width of drawable.
 * @param height Height of drawable.
 */
fun Drawable.withBounds(width: Int, height: Int): Drawable {
    // Mutating first keeps the drawable's shared constant state from being changed for other users
    // of the same resource.
    mutate()
    setBounds(0, 0, width, height)
    return this
}

/**
 * Set color to [android.graphics.drawable.Drawable].
 * @param color Color value for applying to drawable.
 */
fun Drawable.tint(@ColorInt color: Int, mutate: Boolean = true): Drawable {
    // The wrapper is returned, not the receiver; callers must use the return value.
    val wrappedDrawable = DrawableCompat.wrap(this)
    // With mutate false the tint may reach every drawable sharing this resource's constant state.
    val tintedDrawable = if (mutate) wrappedDrawable.mutate() else wrappedDrawable
    DrawableCompat.setTint(tintedDrawable, color)
    return wrappedDrawable
}

/**
 * Set color to [android.graphics.drawable.Drawable] from color resources.
 * @param colorResId Color resources for applying to drawable.
 */
fun Drawable.tintWithColorRes(context: Context, @ColorRes colorResId: Int, mutate: Boolean = true): Drawable {
    // Same rules as tint: use the returned wrapper, and mutate false may tint shared instances.
    val wrappedDrawable = DrawableCompat.wrap(this)
    val tintedDrawable = if (mutate) wrappedDrawable.mutate() else wrappedDrawable
    DrawableCompat.setTint(tintedDrawable, ContextCompat.getColor(context, colorResId))
    return wrappedDrawable
}
