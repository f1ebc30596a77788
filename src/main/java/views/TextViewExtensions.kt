/*
 * Extension helpers for TextView: animated text swaps, text measurement, compound drawable setup
 * and hiding empty text. Measurements read from the view's paint. Each drawable setter replaces
 * all four compound drawables at once.
 */
package views

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.annotation.AnimRes
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import animation.AnimationListenerAdapter
import app.resids.AnimationResIds

fun TextView.animateTextChange(
    text: String,
    @AnimRes outAnimationId: Int = AnimationResIds.textChangeOut,
    @AnimRes inAnimationId: Int = AnimationResIds.textChangeIn
) {
    val outAnimation: Animation = AnimationUtils.loadAnimation(context, outAnimationId)
    val inAnimation: Animation = AnimationUtils.loadAnimation(context, inAnimationId)
    // The new text is set only after the out animation ends, and then the in animation starts, so
    // the old text stays visible while it animates out.
    outAnimation.setAnimationListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animation) {
            setText(text)
            startAnimation(inAnimation)
        }
    })
    startAnimation(outAnimation)
}

/**
 * endTextPosition defaults to the length of the text argument, not of this.text. The paint's
 * getTextBounds fills the bounds relative to the text's baseline origin.
 */
fun TextView.getTextBounds(
    text: CharSequence = this.text,
    startTextPosition: Int = 0,
    endTextPosition: Int = text.length
): Rect {
    val bounds = Rect()
    paint.getTextBounds(text.toString(), startTextPosition, endTextPosition, bounds)
    return bounds
}

fun TextView.measureTextWidth(
    text: String = this.text.toString(),
    fontSizePx: Float = paint.textSize
): Float {
    // A copy of the paint is resized, so the view's own paint and text size stay unchanged. The
    // result is the width of the text at fontSizePx.
    val paintCopy = Paint().apply { set(paint); textSize = fontSizePx }
    return paintCopy.measureText(text)
}

/**
 * Passing 0 for the other slots clears them, so a right drawable set earlier is removed.
 */
fun TextView.setLeftDrawableRes(@DrawableRes drawableId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
}

fun TextView.setLeftDrawable(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun TextView.setRightDrawableRes(@DrawableRes drawableId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0)
}

/**
 * Blank text such as "  " counts as empty: the text is cleared and the view becomes GONE, so it
 * takes no layout space.
 */
fun TextView.setTextOrHide(text: CharSequence?) {
    if (text == null || text.isBlank()) {
        this.text = null
        this.isVisible = false
    } else {
        this.text = text
        this.isVisible = true
    }
}

/**
 * Behaves the same as the CharSequence version; String arguments resolve to this overload.
 */
fun TextView.setTextOrHide(text: String?) {
    if (text == null || text.isBlank()) {
        this.text = null
        this.isVisible = false
    } else {
        this.text = text
        this.isVisible = true
    }
}
