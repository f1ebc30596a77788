package app.transition

import android.animation.TypeConverter
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.PointF
import android.graphics.Rect
import android.util.Property
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.transition.Transition
import androidx.transition.TransitionValues
import kotlin.math.roundToInt

/**
 * Moves the top, bottom and right edges of the target view so that its bottom-right point
 * follows the transition's path motion, while fading alpha from 0.9 to 1.
 */
class ChangeBoundsTransition : Transition() {

    override fun getTransitionProperties(): Array<String> {
        return arrayOf(PROPERTY_BOUNDS)
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        captureBounds(transitionValues)
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        captureBounds(transitionValues)
    }

    private fun captureBounds(transitionValues: TransitionValues) {
        val view = transitionValues.view
        // Only a view that was never laid out and has zero size is skipped. A laid-out view with
        // zero size is still captured.
        if (!ViewCompat.isLaidOut(view) && view.width == 0 && view.height == 0) {
            return
        }
        transitionValues.values[PROPERTY_BOUNDS] = Rect(
            view.left, view.top, view.right, view.bottom
        )
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // Views missing from either scene are not animated.
        if (startValues == null || endValues == null) return null

        val view = endValues.view
        val startBounds = startValues.values[PROPERTY_BOUNDS] as Rect?
        val endBounds = endValues.values[PROPERTY_BOUNDS] as Rect?

        if (startBounds == null || endBounds == null) return null

        // The path runs from the start bottom-right corner to the end bottom-right corner.
        val path = pathMotion.getPath(
            startBounds.right.toFloat(),
            startBounds.bottom.toFloat(),
            endBounds.right.toFloat(),
            endBounds.bottom.toFloat()
        )

        // Alpha rises from 0.9 to 1 over the same duration as the movement.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofObject(BOTTOM_RIGHT_PROPERTY, null as TypeConverter<PointF, PointF>?, path),
            PropertyValuesHolder.ofFloat("alpha", 0.9f, 1.0f)
        )

        return animator
    }

    /**
     * Setting the point shifts top and bottom together and moves right; left and height keep their current values. get
     * returns null, so the path must supply every value.
     */
    private class BottomRightProperty : Property<View, PointF>(PointF::class.java, "bottomRight") {

        override fun set(view: View, value: PointF?) {
            if (value != null) {
                // Top and bottom shift together so that bottom lands on the path's y. For example,
                // top 380, bottom 500 and y 520 give top 400 and bottom 520.
                view.offsetTopAndBottom(value.y.roundToInt() - view.bottom)
                view.right = value.x.roundToInt()
            }
        }

        override fun get(view: View): PointF? {
            return null
        }
    }

    companion object {
        private const val PROPERTY_BOUNDS = "android:changeBounds:bounds"
        private val BOTTOM_RIGHT_PROPERTY = BottomRightProperty()
    }
}
