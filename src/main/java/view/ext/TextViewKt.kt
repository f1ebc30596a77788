/*
 * TextView helpers that measure text width and bounds with the view's own paint, swap text behind
 * an out and in animation, set left or right compound drawables, and hide the view when there is
 * no text.
 */
package view.ext

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import app.core.mvp.AnimationResources
import animation.AnimationListenerAdapter

fun TextView.measureTextWidth(text: String = this.text.toString(),  fontSize: Float = this.paint.textSize): Float {
    // Copies the view's paint so that changing textSize for the measurement leaves the view's own
    // paint untouched.
    val paint = Paint().apply {
        set(this@measureTextWidth.paint)
        textSize = fontSize
    }
    return paint.measureText(text)
}

fun TextView.animateTextSwap(
    text: String?,
    outRes: Int = AnimationResources.outAnimation,
    inRes: Int = AnimationResources.inAnimation,
) {
    val fadeOut: Animation = AnimationUtils.loadAnimation(context, outRes)
    val fadeIn: Animation = AnimationUtils.loadAnimation(context, inRes)
    // The text changes only in onAnimationEnd, so the old text stays visible while it fades out,
    // and the new text then fades in.
    fadeOut.setAnimationListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animation) {
            setText(text)
            startAnimation(fadeIn)
        }
    })
    startAnimation(fadeOut)
}

fun TextView.setLeftDrawable(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun TextView.setLeftDrawableRes(@DrawableRes drawableResId: Int) = setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0)

fun TextView.setRightDrawableRes(@DrawableRes drawableResId: Int) = setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0)

fun TextView.measureTextBounds(
    text: CharSequence = this.text,
    startTextPosition: Int = 0,
    endTextPosition: Int = text.length,
): Rect {
    val rect = Rect()
    // Measures only the characters from the start position up to, but not including, the end
    // position.
    paint.getTextBounds(text.toString(), startTextPosition, endTextPosition, rect)
    return rect
}

fun TextView.setTextOrHide(text: String?) {
    // Blank text counts as none, so a string of spaces hides the view just as null does.
    if (text.isNullOrBlank()) {
        setText(null)
        isVisible = false
    } else {
        setText(text)
        isVisible = true
    }
}

/**
 * Same rule for a CharSequence, which lets styled text keep its spans.
 */
fun TextView.setTextOrHide(text: CharSequence?) {
    if (text.isNullOrBlank()) {
        setText(null)
        isVisible = false
    } else {
        setText(text)
        isVisible = true
    }
}
