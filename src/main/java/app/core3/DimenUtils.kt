/*
 * Context extensions that wrap resource lookups for animations, drawables, colors and dimensions,
 * and that search the wrapper chain for an Activity.
 */
package app.core3

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat

fun Context.loadAnimationRes(animResId: Int): Animation {
    return AnimationUtils.loadAnimation(this, animResId)
}

fun Context.getDrawableOrThrow(drawableResId: Int): Drawable {
    // Throws NullPointerException when the drawable cannot be resolved.
    return ContextCompat.getDrawable(this, drawableResId)!!
}

fun Context.getDrawableCompat(drawableResId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableResId)
}

fun Context.getColorCompat(colorResId: Int): Int {
    return ContextCompat.getColor(this, colorResId)
}

fun Context.getDimensionPixels(id: Int): Int {
    // Converts to whole pixels, unlike getDimensionFloat below, which keeps the fractional value.
    return resources.getDimensionPixelSize(id)
}

fun Context.getDimensionFloat(id: Int): Float {
    return resources.getDimension(id)
}

// Unwraps the ContextWrapper chain until an Activity is found.
fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }

        context = context.baseContext
    }

    // Reached when the chain ends without an Activity, as it does for the application context.
    return null
}
