/*
 * Context extensions that wrap ContextCompat, Resources and AnimationUtils lookups, plus a walk up
 * the ContextWrapper chain to find the hosting Activity.
 */
package app.core.resources

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun Context.getDrawableCompat(@DrawableRes drawableResId: Int) =
        ContextCompat.getDrawable(this, drawableResId)

/**
 * Throws NullPointerException when ContextCompat yields no drawable, instead of returning null.
 */
fun Context.getDrawableNonNull(@DrawableRes drawableResId: Int) =
        ContextCompat.getDrawable(this, drawableResId)!!

fun Context.getColorCompat(@ColorRes colorResId: Int) =
        ContextCompat.getColor(this, colorResId)

fun Context.getDimension3(@DimenRes id: Int) =
        resources.getDimension(id)

fun Context.getDimensionPixelSize3(@DimenRes id: Int) =
        resources.getDimensionPixelSize(id)

fun Context.loadAnimationFromContext(@AnimRes animResId: Int): Animation =
        AnimationUtils.loadAnimation(this, animResId)

/**
 * Unwraps baseContext one level at a time and returns null once it reaches a context that isn't a
 * ContextWrapper without meeting an Activity.
 */
fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
