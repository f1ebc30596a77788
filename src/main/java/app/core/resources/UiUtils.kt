/*
 * Stateless helpers for colors, geometry, visibility checks, interpolators, layout transitions,
 * text sharing and dialog dismissal, most marked @JvmStatic for Java callers.
 */
package app.core.resources

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.DialogFragment
import kotlin.math.hypot

object UiUtils {

    // convert alpha (float) into int from 0 to 255
    @JvmStatic
    fun alphaToInt(alpha: Float) = (alpha * 255).toInt()

    @JvmStatic
    fun booleanToInt(bool: Boolean) = if (bool) 1 else 0

    /**
     * Replaces the top byte of the color. For example, 0xFF112233 with alpha 0.5 gives 0x7F112233,
     * because 127.5 truncates to 127. Alpha is expected to be between 0 and 1.
     */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Float): Int {
        val alphaInt = alphaToInt(alpha)
        val colorWithoutAlpha = color and 0x00ffffff

        return colorWithoutAlpha or (alphaInt shl 24)
    }

    @JvmStatic
    fun containsInt(array: IntArray, value: Int): Boolean = array.contains(value)

    /**
     * Euclidean distance truncated toward zero; (0,0) to (3,4.9) gives about 5.74, which becomes
     * 5.
     */
    @JvmStatic
    fun distanceBetween(x0: Float, y0: Float, x1: Float, y1: Float): Int {
        return hypot(x0 - x1, y0 - y1).toInt()
    }

    @JvmStatic
    fun isActivityViewVisible(activity: Activity?): Boolean {
        return activity?.window?.decorView?.isShown == true
    }

    /**
     * The arguments are the two cubic Bézier control points (x1, y1, x2, y2) of a curve from (0,0)
     * to (1,1).
     */
    @JvmStatic
    fun createEaseInterpolator(): Interpolator =
            PathInterpolatorCompat.create(0.25f, 0.25f, 0.1f, 1f)

    @JvmStatic
    fun createEaseOutInterpolator(): Interpolator =
            PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)


    @JvmStatic
    fun createLayoutTransition(duration: Long): LayoutTransition {
        return LayoutTransition().apply {
            setDuration(duration)
        }
    }

    /**
     * Returns false without launching anything when no app resolves a text/plain ACTION_SEND;
     * otherwise opens a chooser titled with description.
     */
    fun shareText(activity: Activity, text: String, description: String?): Boolean {
        return Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
                .takeIf { it.resolveActivity(activity.packageManager) != null }
                ?.let {
                    val shareIntent = Intent.createChooser(it, description)
                    activity.startActivity(shareIntent)
                    true
                } ?: false
    }

    @JvmStatic
    fun dismissDialogSafely(dialog: DialogFragment?) {
        dialog?.dismissAllowingStateLoss()
    }
}
