package app.android.extensions

import android.graphics.Point
import android.graphics.PointF
import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Set x and y of the view so it is centered horizontally and vertically on the given [centerPoint].
 */
fun View.centerOn(centerPoint: Point) {
    // Uses the measured size, so the view must be measured first, otherwise it is placed with its
    // top-left corner at the point.
    x = centerPoint.x.toFloat() - measuredWidth / 2f
    y = centerPoint.y.toFloat() - measuredHeight / 2f
}

/**
 * Set x and y of the view so it is centered horizontally and vertically on the given [centerPoint].
 */
fun View.centerOn(centerPoint: PointF) {
    x = centerPoint.x - measuredWidth / 2f
    y = centerPoint.y - measuredHeight / 2f
}

/**
 * Propagate window insets through to the view hierarchy. Calling this extension function
 * enqueues a request to apply window insets to this view as soon as it to attached to a window.
 *
 * @param consumed If set, the view will always consume the received insets
 * @param block Callback that will be called with this view and the [WindowInsetsCompat]
 * object that was received by Android
 */
fun View.doOnApplyWindowInsets(
    consumed: Boolean = false,
    block: (v: View, insets: WindowInsetsCompat) -> Unit
) {
    // This replaces any listener set earlier on the view. Returning CONSUMED stops the insets from
    // reaching child views.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v: View, insets: WindowInsetsCompat ->
        block(v, insets)
        if (consumed) WindowInsetsCompat.CONSUMED else insets
    }

    // Without this request, block might not run until something else triggers an insets pass.
    requestApplyInsetsWhenAttached()
}

/**
 * Call [requestApplyInsets] now or once the view is attached.
 */
fun View.requestApplyInsetsWhenAttached() {
    // requestApplyInsets only has an effect once the view is attached, so the request waits until
    // then.
    if (isAttachedToWindow) {
        // We're already attached, just request an apply now...
        requestApplyInsets()
    } else {
        // We're not attached to the hierarchy, add a listener to
        // request an apply when we are.
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: android.view.View) {
                // Removed on first attach so the request runs once and the listener does not build
                // up.
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: android.view.View) = Unit
        })
    }
}

/**
 * Applies a uniform scale of [scale] to this view.
 */
fun View.setUniformScale(scale: Float) {
    scaleX = scale
    scaleY = scale
}

val WindowInsetsCompat.systemBars: Insets
    get() = getInsets(WindowInsetsCompat.Type.systemBars())

val WindowInsetsCompat.ime: Insets
    get() = getInsets(WindowInsetsCompat.Type.ime())

val WindowInsetsCompat.systemBarsAndIme: Insets
    get() = getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())

val WindowInsetsCompat.navigationBars: Insets
    get() = getInsets(WindowInsetsCompat.Type.navigationBars())

val WindowInsetsCompat.captionBar: Insets
    get() = getInsets(WindowInsetsCompat.Type.captionBar())
