/*
 * Stateless helpers that Java can call as static methods: array lookup, lenient dialog dismissal,
 * point distance, alpha packing, a visibility check, interpolators, layout transitions and
 * plain-text sharing. None of them keep state between calls.
 */
package app.core3

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.DialogFragment
import kotlin.math.hypot

object ClipboardHelper {

    @JvmStatic
    fun containsInt(array: IntArray, value: Int): Boolean {
        return array.contains(value)
    }

    @JvmStatic
    fun dismissSafely(dialog: DialogFragment?) {
        dialog?.dismissAllowingStateLoss()
    }

    @JvmStatic
    fun getDistance(startX: Float, startY: Float, endX: Float, endY: Float): Int {
        // Euclidean distance truncated toward zero: from (0,0) to (3,4.5) the distance is 5.408,
        // which gives 5.
        return hypot((startX - endX).toDouble(), (startY - endY).toDouble()).toFloat().toInt()
    }

    @JvmStatic
    fun booleanToInt(value: Boolean): Int =
        if (value)
            1
        else
            0

    @JvmStatic
    fun toAlphaInt(alpha: Float): Int {
        // Truncates the product: alpha 0.5 gives 127 and alpha 1 gives 255.
        return (255 * alpha).toInt()
    }

    @JvmStatic
    fun withAlpha(color: Int, alpha: Float): Int {
        val argb = toAlphaInt(alpha)
        // Keeps the RGB bytes and puts the alpha byte on top: 0xFF336699 with alpha 0.5 becomes
        // 0x7F336699.
        return color and 0xffffff or (argb shl 24)
    }

    @JvmStatic
    fun isViewShown(activity: Activity?): Boolean {
        // Returns false when the activity, its window or its decor view is null.
        return (activity != null)
                .let {
                    if (it)
                        activity!!.window?.decorView?.isShown
                    else
                        null
                } ?: false
    }

    /**
     * Each read builds a new interpolator instance.
     */
    @JvmStatic
    val easeOutInterpolator: Interpolator
        get() = PathInterpolatorCompat.create(0.25f, 0.25f, 0.1f, 1f)

    @JvmStatic
    val easeInOutInterpolator: Interpolator
        get() = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)

    @JvmStatic
    fun createLayoutTransition(duration: Long): LayoutTransition {
        val transition = LayoutTransition()
        // Sets the same duration for every animation type of the transition.
        transition.setDuration(duration)
        return transition
    }

    fun shareText(activity: Activity, text: String, description: String?): Boolean {
        val type = "text/plain"
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = type
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)

        // The chooser opens only when some activity handles a plain-text send, and the return
        // value reports this, so false means nothing was shown.
        val isShareIntentResolved = shareIntent.resolveActivity(activity.packageManager) != null
        if (isShareIntentResolved) {
            val title = description
            val chooserIntent = Intent.createChooser(shareIntent, title)
            activity.startActivity(chooserIntent)
        }

        return isShareIntentResolved
    }
}
