/*
 * View helpers for window insets and placement: shorthand getters for inset types, a listener
 * setter that also makes sure insets get dispatched, and helpers that scale a view evenly or place
 * it by its centre.
 */
package app.ui.insets

import android.graphics.Point
import android.graphics.PointF
import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

internal val WindowInsetsCompat.systemBarsInsets: Insets get() = getInsets(WindowInsetsCompat.Type.systemBars())
internal val WindowInsetsCompat.imeInsets: Insets get() = getInsets(WindowInsetsCompat.Type.ime())
internal val WindowInsetsCompat.navigationBarsInsets: Insets get() = getInsets(WindowInsetsCompat.Type.navigationBars())
internal val WindowInsetsCompat.systemGesturesInsets: Insets get() = getInsets(WindowInsetsCompat.Type.systemGestures())

/**
 * Both types go in one mask, so a single Insets value covers the keyboard and the system bars
 * together.
 */
internal val WindowInsetsCompat.imeAndSystemBarsInsets: Insets
    get() = getInsets(WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemBars())

internal fun View.setUniformScale(scale: Float) {
    scaleX = scale
    scaleY = scale
}

/**
 * When consumed is true the listener returns CONSUMED, so the children get no insets; the request
 * afterwards lets the new listener receive the current insets.
 */
internal fun View.setInsetsListener(consumed: Boolean = false, block: (v: View, insets: WindowInsetsCompat) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { v: View, insets: WindowInsetsCompat ->
        block(v, insets)

        if (consumed) {
            WindowInsetsCompat.CONSUMED
        } else {
            insets
        }
    }
    requestInsetsWhenAttached()
}

internal fun View.centerViewAt(centerPoint: PointF) {
    // Uses the measured size, so call this after measure; e.g. centre (100, 50) with a 40×20 view
    // gives x=80, y=40.
    x = centerPoint.x - measuredWidth / 2f
    y = centerPoint.y - measuredHeight / 2f
}

internal fun View.centerViewAt(centerPoint: Point) {
    x = centerPoint.x - measuredWidth / 2f
    y = centerPoint.y - measuredHeight / 2f
}

/**
 * When the view is not attached, the request waits until it is; the listener removes itself, so it
 * fires only on the first attach.
 */
internal fun View.requestInsetsWhenAttached() {
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        val attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        }

        addOnAttachStateChangeListener(attachListener)
    }
}
