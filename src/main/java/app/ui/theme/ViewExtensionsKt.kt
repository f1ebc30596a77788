/*
 * Extensions that set view visibility, enabled state, focusability and margins, resolve theme
 * attributes to data or resource ids, and tint drawables. The visibility setters write only when
 * the value changes.
 */
package app.ui.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Contains useful extensions for [View] and related types.
 */

val View.isVisible: Boolean inline get() = visibility == View.VISIBLE

/**
 * Text that is null or blank is cleared and the view is set to GONE, so it
 * takes no layout space.
 */
@Suppress("NOTHING_TO_INLINE") inline fun TextView.setTextOrHide(text: CharSequence?) {
    // Text of only spaces counts as blank and hides the view.
    if (text == null || text.isBlank()) {
        setText(null as CharSequence?)
        visibility = View.GONE
    } else {
        setText(text)
        visibility = View.VISIBLE
    }
}

/**
 * False means GONE, so the view gives up its layout space.
 */
@Suppress("NOTHING_TO_INLINE") inline fun View.setVisibleOrGone(value: Boolean) {
    if (value) {
        if (visibility != View.VISIBLE) visibility = View.VISIBLE
    } else {
        if (visibility != View.GONE) visibility = View.GONE
    }
}

/**
 * Here true means INVISIBLE, which keeps layout space, and false means VISIBLE.
 */
@Suppress("NOTHING_TO_INLINE") inline fun View.setInvisible(value: Boolean) {
    if (value) {
        if (visibility != View.INVISIBLE) visibility = View.INVISIBLE
    } else {
        if (visibility != View.VISIBLE) visibility = View.VISIBLE
    }
}

/**
 * All four touch and focus flags are switched together.
 */
fun EditText.setClickableAndFocusable(clickable: Boolean) {
    isFocusable = clickable
    isFocusableInTouchMode = clickable
    isLongClickable = clickable
    isClickable = clickable
}

/**
 * Only descendants change, depth-first; the receiver's own enabled state is left as is.
 */
fun View.setEnabledRecursive(isEnabled: Boolean) {
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.isEnabled = isEnabled
            child.setEnabledRecursive(isEnabled)
        }
    }
}

/**
 * Null arguments keep the current margin; without MarginLayoutParams nothing happens.
 */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        if (left != null) it.leftMargin = left
        if (top != null) it.topMargin = top
        if (right != null) it.rightMargin = right
        if (bottom != null) it.bottomMargin = bottom
        // Reassigning layoutParams makes the view request a new layout so the new margins apply.
        layoutParams = it
    }
}

/**
 * References are followed, so data holds the final value, such as a color int.
 */
fun Context.resolveAttributeData(attrRes: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrRes, typedValue, true)
    return typedValue.data
}

/**
 * Returns the resource id the attribute points to rather than its resolved data.
 */
fun Context.resolveAttributeResourceId(attrRes: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrRes, typedValue, true)
    return typedValue.resourceId
}

/** Returns the view's context as a [ContextThemeWrapper], failing if it is not one. */
inline fun View.requireThemeContext(): ContextThemeWrapper = try {
    // A failed cast is rethrown as IllegalArgumentException, keeping the cause.
    context as ContextThemeWrapper
} catch (e: ClassCastException) {
    throw IllegalArgumentException(
        "Design system requires a theme context(e.g. activity, view/fragment context) " + "to resolve theme attributes", e
    )
}

@Suppress("NOTHING_TO_INLINE") inline fun Drawable.tint(
    color: Int,
    mutate: Boolean = true,
): Drawable {
    // When mutate is true the tint goes on a mutated drawable, so it does not spread to drawables
    // sharing the same state.
    val drawable = DrawableCompat.wrap(this)
    return drawable.apply {
        DrawableCompat.setTint((if (mutate) drawable.mutate() else drawable), color)
    }
}

@Suppress("NOTHING_TO_INLINE") fun Drawable.tintWithList(colorStateList: ColorStateList, mutate: Boolean = true): Drawable {
    // Like tint, but the ColorStateList lets the tint follow the drawable's state.
    val drawable = DrawableCompat.wrap(this)
    return drawable.apply {
        DrawableCompat.setTintList((if (mutate) drawable.mutate() else drawable), colorStateList)
    }

}
